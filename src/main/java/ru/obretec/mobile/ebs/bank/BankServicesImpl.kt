/*
 * Implements BankServices by handing both loads to a UserRepository, then passing each result
 * through adaptSingle and applySchedulers with the injected Schedulers.
 */
package ru.obretec.mobile.ebs.bank

import io.reactivex.Single
import app.rx.Schedulers
import app.rx.adaptSingle
import app.rx.applySchedulers
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.u0.user.UserRepository

class BankServicesImpl(
  private val bankServicesRepository: UserRepository,
  private val schedulersProvider: Schedulers
) : BankServices {

  /**
   * The page number goes to loadItems unchanged, and nothing here checks its range.
   */
  override fun loadServices(page: Int): Single<List<BankService>> =
      bankServicesRepository.loadItems(page)
          .adaptSingle()
          .applySchedulers(schedulersProvider)

  override fun loadCategories(): Single<List<Account>> =
      bankServicesRepository.loadAccounts()
          .adaptSingle()
          .applySchedulers(schedulersProvider)

}
