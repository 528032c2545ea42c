/*
 * Contract for loading a FileErrorLog item and a StringErrorLog status from a SupportInfo, each as
 * a Single.
 */
package ru.obretec.mobile.ebs.feature.interactor.details

import io.reactivex.Single
import ru.obretec.mobile.ebs.error.FileErrorLog
import ru.obretec.mobile.ebs.error.StringErrorLog
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo

interface Details {

  fun loadDetailsItem(supportInfo: SupportInfo): Single<FileErrorLog>

  fun loadDetailsStatus(supportInfo: SupportInfo): Single<StringErrorLog>

}
