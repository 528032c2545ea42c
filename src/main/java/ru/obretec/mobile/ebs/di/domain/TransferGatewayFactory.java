/*
 * Returns the AskQuestionValidator that PresenterModule2 builds from a ResourceManager, and throws
 * a NullPointerException if the module yields null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.cache.ResourceManager;
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator;

public final class TransferGatewayFactory {
  public static AskQuestionValidator provideTransferGateway(
      PresenterModule2 module, ResourceManager resMan) {
    // No state is kept between calls.
    return Preconditions.checkNotNull(
        module.provideAskQuestionValidator(resMan),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
