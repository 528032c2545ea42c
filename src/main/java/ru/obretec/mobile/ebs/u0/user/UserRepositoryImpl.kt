/*
 * Implements UserRepository over BankServicesApi, turning each Retrofit response into a plain list
 * through a stateless mapper. Both mappers accept 2xx and 301–302 codes and otherwise throw an
 * exception built from the response. They also throw when the body or its list is null.
 */
package ru.obretec.mobile.ebs.u0.user

import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Response
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.app.model.services.AccountsResponse
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.app.model.services.DocumentsResponse
import ru.obretec.mobile.ebs.network.api.BankServicesApi

class UserRepositoryImpl(
    private val userApi: BankServicesApi
) : UserRepository {

    private object ItemsResponseMapper : Function<Response<DocumentsResponse>, List<BankService>> {
        override fun apply(response: Response<DocumentsResponse>): List<BankService> {
            // Redirect codes 301 and 302 are accepted as well
            if (!response.isSuccessful && response.code() !in 301..302) {
                throw EbsExceptionFactory.fromRetrofitResponse(response)
            }
            // Keep only services that have at least one of the two fields filled
            return response.body()?.items?.filter {
                // For example, an item with a null name and description "Loan" is kept, while one
                // with both empty is dropped. An empty list is returned as is.
                !it.name.isNullOrEmpty() || !it.description.isNullOrEmpty()
            } ?: throw EbsExceptionFactory.fromRetrofitResponse(response)
        }
    }

    private object AccountsResponseMapper : Function<Response<AccountsResponse>, List<Account>> {
        override fun apply(response: Response<AccountsResponse>): List<Account> {
            // Redirect codes 301 and 302 are accepted as well
            if (!response.isSuccessful && response.code() !in 301..302) {
                throw EbsExceptionFactory.fromRetrofitResponse(response)
            }
            // Unlike ItemsResponseMapper, accounts are returned without filtering.
            return response.body()?.accounts ?: throw EbsExceptionFactory.fromRetrofitResponse(response)
        }
    }

    override fun loadItems(page: Int): Single<List<BankService>> {
        // page goes to the API unchanged, and no bounds are checked here.
        return userApi.getServices(page).map(ItemsResponseMapper)
    }

    override fun loadAccounts(): Single<List<Account>> {
        // Takes no page, so accounts arrive in a single request.
        return userApi.getAllBankServices().map(AccountsResponseMapper)
    }

}
