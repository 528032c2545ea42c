/*
 * Loads a user's bank services page by page, and their accounts, each as a Single.
 */
package ru.obretec.mobile.ebs.u0.user

import io.reactivex.Single
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.app.model.services.BankService

interface UserRepository {

    fun loadItems(page: Int): Single<List<BankService>>

    fun loadAccounts(): Single<List<Account>>

}
