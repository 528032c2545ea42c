/*
 * Subcomponent that injects fields into the EBS start, biometric start, record and send fragments,
 * the ESIA fragment and the auth activity. Dagger generates it separately under each of the four
 * feature components that expose its builder through FeatureComponent.
 */
package ru.obretec.mobile.ebs.di.feature

import dagger.Subcomponent
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.obretec.mobile.ebs.ui.ebs.BioRecordEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioSendEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioStartEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.EsiaAuthEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.StartEbsFragment

/**
 * Компонент для экранов Ebs
 */
@Subcomponent
interface EbsFragmentsComponent {

    /**
     * Билдер [EbsFragmentsComponent]
     */

    @Subcomponent.Builder
    interface Builder {
        fun build(): EbsFragmentsComponent
    }

    fun injectStartEbs(fragment: StartEbsFragment)

    fun injectAuthEbsActivity(activity: AuthEbsActivity)

    fun injectBioSend(bioSend: BioSendEbsFragment)

    fun injectBioRecord(bioRecord: BioRecordEbsFragment)

    fun injectBioStart(bioStart: BioStartEbsFragment)

    fun injectEsiaAuthEbs(fragment: EsiaAuthEbsFragment)
}
