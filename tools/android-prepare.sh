#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin has
# copied every AAR dependency into target/aar/ and the KAE compiler plugin into target/kae/.
#  1. target/src-main  = src/main/java less the patterns in build-excludes.txt, plus stubs/: what gets compiled
#  2. target/aars/*    = the AARs unpacked (one sed for aapt1, see below);
#     target/classes  += classes.jar (and libs/*.jar) of every AAR: Maven puts no AAR on a class path,
#                        but target/classes is on every one (compile, test, Robolectric)
#  3. aapt: R.java for the app and every AAR package from src/main/res + every AAR's res, compiled
#     into target/classes; target/app-resources.apk, the resources Robolectric loads
#  4. target/kae/kae.jar = the Kotlin Android Extensions compiler plugin, relocated for
#     kotlin-maven-plugin's plain (non-embeddable) compiler (tools/KaeForMaven.java)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
shopt -s globstar nullglob dotglob

# 1. sources
rm -rf $T/src-main && cp -a src/main/java $T/src-main
[ -d stubs ] && cp -a stubs/. $T/src-main/ && rm -rf $T/src-main/server   # stand-ins for what no registry serves; server/ is no app code
if [ -f build-excludes.txt ]; then
  while IFS= read -r p || [ -n "$p" ]; do
    p=${p%%#*}; p=${p//[$'\t\r ']/}; [ -n "$p" ] || continue
    case $p in */) p="$p**";; esac                           # Ant: a trailing / means all below
    (cd $T/src-main && for f in $p; do rm -rf -- "$f"; done)
  done < build-excludes.txt
fi

# 2. AARs: each unpacked once into target/aars/<group>.<artifact>-<version>/, its jars into target/classes
mkdir -p $T/classes $T/aars
for f in $T/aar/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  # the one thing Debian's aapt (aapt1) refuses in these AARs: constraintlayout 2.0.x gives a few android:
  # attrs of its styleables a format, which aapt1 takes for a second definition ("has already been defined")
  [ -f "$d/res/values/values.xml" ] && sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g' "$d/res/values/values.xml"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
done
rm -rf $T/classes/module-info.class $T/classes/META-INF/versions   # a class path, not modules (none so far)

# 3. resources, when any input is newer than the last apk; the app's code reads its R as ru.obretec.mobile.ebs.R
#    and as ru.obretec.mobile.ebs.android.R
apk=$T/app-resources.apk
if [ ! -f $apk ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml $T/aars $(ls -d src/main/assets 2>/dev/null) -newer $apk -print -quit)" ]; then
  res=(-S src/main/res); pkgs=(); assets=()
  [ -d src/main/assets ] && assets+=(src/main/assets)
  for d in $T/aars/*/; do
    [ -n "$(ls -A "$d"res 2>/dev/null)" ] && res+=(-S "${d}res")
    [ -d "${d}assets" ] && assets+=("${d}assets")
    # an AAR that lists no resource symbols (R.txt) needs no R class
    [ -s "${d}R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  done
  rm -rf $T/assets $T/generated-sources/r && mkdir -p $T/assets $T/generated-sources/r
  for a in "${assets[@]}"; do cp -r "$a"/. $T/assets/; done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets \
    -I "$FW" --extra-packages "$(IFS=:; echo "ru.obretec.mobile.ebs.android:ru.rt.omni_ui:${pkgs[*]}")" -J $T/generated-sources/r --output-text-symbols $T -F $apk.tmp
  javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name R.java)
  mv $apk.tmp $apk
fi

# 4. Kotlin Android Extensions for kotlin-maven-plugin's (unshaded) compiler
for j in $T/kae/kotlin-android-extensions-*.jar; do
  [ $T/kae/kae.jar -nt "$j" ] || java tools/KaeForMaven.java "$j" $T/kae/kae.jar
done
