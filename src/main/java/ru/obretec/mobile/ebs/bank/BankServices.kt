/*
 * Contract for loading a page of bank services and a list of accounts, each as a Single.
 */
package ru.obretec.mobile.ebs.bank

import io.reactivex.Single
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.app.model.accounts.Account

interface BankServices {

  fun loadServices(page: Int): Single<List<BankService>>

  fun loadCategories(): Single<List<Account>>

}
