/*
 * Declares the HTTP endpoints that a Retrofit client uses to reach the finance back end. They
 * cover investment and fixed-package listings, buying and selling transfers, account and bank-card
 * operations, messages, points, bonuses and device registration. Retrofit builds the
 * implementation at runtime from the annotations. Each method returns an unexecuted Call that the
 * caller must execute or enqueue once, or clone to repeat, and the body is converted to the
 * declared model. Paths are relative and resolve against a base URL. Most methods put every
 * argument in the URL query string; form-encoded methods put their @Field arguments in the request
 * body.
 */
package com.garlelor.falcon.retrofit.api;

import com.google.gson.JsonObject;
import com.garlelor.falcon.assign.model.AssignDetailInfo;
import com.garlelor.falcon.assign.model.AssignIncomePlanInfo;
import com.garlelor.falcon.assign.model.AssignInfo;
import com.garlelor.falcon.assign.model.AssignInvestmentRecordInfo;
import com.garlelor.falcon.assign.model.AssignShopping;
import com.garlelor.falcon.assign.model.BorrowerInfo;
import com.garlelor.falcon.cash.model.BankCardInfo;
import com.garlelor.falcon.cash.model.Cash;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.invest.model.BuyInvestmentProject;
import com.garlelor.falcon.invest.model.FixedBorrower;
import com.garlelor.falcon.invest.model.IncomePlanInfo;
import com.garlelor.falcon.invest.model.InvestmentDetailCustomerInfo;
import com.garlelor.falcon.invest.model.InvestmentDetailInfo;
import com.garlelor.falcon.invest.model.InvestmentInfo;
import com.garlelor.falcon.invest.model.InvestmentRecordInfo;
import com.garlelor.falcon.invest.model.MyRateCoupon;
import com.garlelor.falcon.invest.model.VoucherInfo;
import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.BonusResponse;
import com.garlelor.falcon.retrofit.model.CompanyBankInfo;
import com.garlelor.falcon.retrofit.model.RechargeResponse;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.TransferSign;
import com.garlelor.falcon.retrofit.model.UpdateModel;
import com.garlelor.falcon.retrofit.model.finance.FixedInfo;
import com.garlelor.falcon.retrofit.model.finance.ProductInfo;
import com.garlelor.falcon.retrofit.model.home.EmailMessage;
import com.garlelor.falcon.retrofit.model.home.Home;
import com.garlelor.falcon.retrofit.model.mine.RechargeRecord;
import com.garlelor.falcon.retrofit.model.mine.RedEnvelopeLimit;
import com.garlelor.falcon.retrofit.model.mine.invited.InviteResponseInfo;
import com.garlelor.falcon.retrofit.model.mine.loan.BorrowInfo;
import com.garlelor.falcon.retrofit.model.mine.message.ResponseInfo;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPointsCount;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList;
import com.garlelor.falcon.retrofit.model.mine.record.FixedProductDetail;
import com.garlelor.falcon.retrofit.model.mine.record.InvestRecordListBean;
import com.garlelor.falcon.retrofit.model.mine.record.RecordDetailFixation;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanProductDetail;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanTransferRecordList;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.RecordResponse;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.SellInfo;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacketList;
import com.garlelor.falcon.retrofit.model.mine.safety.BankSmsCode;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanAccountPasswordHtml;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanSign;
import com.garlelor.falcon.retrofit.model.mine.safety.CheckAuthBean;
import com.garlelor.falcon.retrofit.model.transfer.BuyTransfer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Holds no state beyond the constants below. Methods gain behaviour only through a
 * Retrofit-created proxy. Retrofit rejects a method that lacks an HTTP method annotation with a
 * path, and by default it does so when that method is first called rather than when the proxy is
 * created.
 */
public interface FalconApi {

    /** 服务器地址 */
    String BASE_URL = "https://www.finance-app.example/";
    /**
     * Interface fields are implicitly public static final, so this value is fixed at compile time:
     * the base address followed by staticCacheImg/images/. Because BASE_URL ends in a slash, the
     * join neither doubles nor drops a separator. Editing BASE_URL moves this constant and
     * SERVER_URL together.
     */
    String IMAGE_URL = BASE_URL + "staticCacheImg/images/";
    /**
     * Holds exactly the same string as BASE_URL, so code using either one reaches the same host.
     */
    String SERVER_URL = BASE_URL;

    @POST("appTransfer/appSaleCustInfo")
    Call<BorrowerInfo> getSaleCustomerInfo(@Query("custInfoId") String custInfoId);

    /**
     * Same SellInfo result and efOrderId key as getPackageSaleTransfer, but this one queries
     * appQuerySaleTransfer instead of the package path. Picking the wrong one still compiles.
     */
    @POST("appTransfer/appQuerySaleTransfer")
    Call<SellInfo> getSaleTransfer(@Query("efOrderId") String efOrderId);

    /**
     * Paging here uses the keys pageNo and pageSize, whereas the appInvest lists use page and
     * rows. The sort code and the sortField/sortType strings are sent as given, with no checking
     * on this side.
     */
    @POST("appTransfer/transferList")
    Call<AssignInfo> getAssigns(@Query("pageNo") int index, @Query("pageSize") int limit, @Query("sort") int sort, @Query("sortField") String sort_field, @Query("sortType") String sort_type, @Query("version") int version);

    /**
     * The Java parameter name is local only. The value travels under the key saleId, the same key
     * that the transfer buy, record and income-plan calls use.
     */
    @POST("appTransfer/appTransferDetail")
    Call<AssignDetailInfo> getAssignDetail(@Query("saleId") String order_id);

    /**
     * Pages through the borrowers of one package, keyed by pkgOrderId. getFixedBorrower returns
     * the same FixedBorrower model for a single borrower, keyed by crmOrderId and custId.
     */
    @POST("appFixation/getOriginalBorrowerList")
    Call<FixedBorrower> getBorrowers(@Query("pkgOrderId") String order_id, @Query("pageNo") int index, @Query("pageSize") int limit);

    /**
     * The customer id is sent under userId and the record id under id, so positional mix-ups
     * between these two Strings compile silently.
     */
    @POST("appFixation/appFixationPkgDetail")
    Call<RecordDetailFixation> getFixationDetail(@Query("userId") String cust_id, @Query("id") String order_id);

    @POST("appFixation/getOriginalBorrowerDetail")
    Call<FixedBorrower> getFixedBorrower(@Query("crmOrderId") String order_id, @Query("custId") String cust_id);

    /**
     * Four methods post to appInvest/appInvestList and differ only in the filter keys they add:
     * investRate here, periods in the period variant, nothing beyond productType in the progress
     * variant, and a String productType in the generic overload.
     */
    @POST("appInvest/appInvestList")
    Call<InvestmentInfo> getInvestmentsByRate(@Query("page") int index, @Query("rows") int limit, @Query("productType") int product_type, @Query("investRate") int rate, @Query("sortField") String sort_field, @Query("sortType") String sort_type, @Query("version") int version);

    /**
     * Unlike its siblings, this overload takes version first and productType as a String. A caller
     * who wants page 1, 10 rows and version 20 but passes them in the sibling order (1, 10, 20,
     * "x", …) still compiles, yet sends version=1, page=10 and rows=20.
     */
    @POST("appInvest/appInvestList")
    Call<InvestmentInfo> getInvestments(@Query("version") int version, @Query("page") int index, @Query("rows") int limit, @Query("productType") String product_type, @Query("sortField") String sort_field, @Query("sortType") String sort_type);


    /**
     * Adds an int periods filter to the shared list endpoint. Its argument order matches the rate
     * variant, with version last.
     */
    @POST("appInvest/appInvestList")
    Call<InvestmentInfo> getInvestmentsByPeriod(@Query("page") int index, @Query("rows") int limit, @Query("productType") int product_type, @Query("periods") int periods, @Query("sortField") String sort_field, @Query("sortType") String sort_type, @Query("version") int version);

    /**
     * Sends only productType and the sort pair as filters. Ordering by progress depends on the
     * sortField value the caller passes.
     */
    @POST("appInvest/appInvestList")
    Call<InvestmentInfo> getInvestmentsByProgress(@Query("page") int index, @Query("rows") int limit, @Query("productType") int product_type, @Query("sortField") String sort_field, @Query("sortType") String sort_type, @Query("version") int version);

    /**
     * Shares the name getInvestments with the appInvestList overload but targets
     * appFixation/appFixationList. Java picks this overload by its five-argument shape (int, int,
     * String, String, int), so adding or removing an argument can switch the call to the other
     * endpoint.
     */
    @POST("appFixation/appFixationList")
    Call<InvestmentInfo> getInvestments(@Query("page") int index, @Query("rows") int limit, @Query("sortField") String sort_field, @Query("sortType") String sort_type, @Query("version") int version);

    /**
     * Detail and record lookups for ordinary investments are all keyed by crmOrderId.
     */
    @POST("appInvest/appInvestDetail")
    Call<InvestmentDetailInfo> getInvestmentDetail(@Query("crmOrderId") String order_id);

    /**
     * Double arguments reach the URL through their toString form. A contract amount of 10000000.0
     * is therefore sent as 1.0E7, while 5000.0 is sent as 5000.0.
     */
    @POST("appFixation/appFixedInvestPaycontrol")
    Call<IncomePlanInfo> getFixationIncomePlan(@Query("crmOrderId") String order_id, @Query("payment") int payment, @Query("periods") int periods, @Query("contractMoney") double amount, @Query("rate") double rate, @Query("duetimeType") int duetime_type, @Query("stagingServicesRate") double staging_services_rate, @Query("loanTime") String loan_time);

    /**
     * Needs only the order id, whereas the fixed-package variant above passes the payment terms
     * explicitly. Both deserialize into IncomePlanInfo.
     */
    @POST("appInvest/appInvestPaycontrol")
    Call<IncomePlanInfo> getIncomePlanInfo(@Query("crmOrderId") String order_id);

    /**
     * The only GET in this interface. checkAppVersion covers a related version query over POST
     * with a BaseResponse result.
     */
    @GET("appConfig/queryNewMobileVersion")
    Call<UpdateModel> getUpdateInfo();

    /**
     * getPointsList pairs with this count call and adds pageNo and pageSize paging under the same
     * custId key.
     */
    @POST("AppSocre/AppGetSocreCount")
    Call<BeanPointsCount> getPointsCount(@Query("custId") String cust_id);


    @POST("AppSocre/AppGetSocreList")
    Call<BeanPointsList> getPointsList(@Query("custId") String cust_id, @Query("pageNo") int index, @Query("pageSize") int limit);

    /**
     * All six values, the password included, go into the query string. A null referee id or code
     * is simply omitted.
     */
    @POST("appAccount/appRegister")
    Call<ResponseCode> register(@Query("mobile") String mobile, @Query("username") String user_name, @Query("pwd") String password, @Query("refereeInfoId") String referee_info_id, @Query("eusername") String user_code, @Query("custSource") String cust_source);

    /**
     * The result comes back as a raw Gson JsonObject rather than a model, so callers must read its
     * members by name.
     */
    @POST("appAccount/chkSpreadingCode")
    Call<JsonObject> queryManager(@Query("spreadingCode") String code);

    /**
     * Needs both the customer info id and the order id. Either one alone yields a request missing
     * a key.
     */
    @POST("appInvest/borrowerInfo")
    Call<InvestmentDetailCustomerInfo> getBorrowerInfo(@Query("custInfoId") String cust_info_id, @Query("crmOrderId") String order_id);

    /**
     * Same InvestmentRecordInfo model as getFixedInvestmentRecords, but for the appInvest path.
     * The fixed variant targets appFixation with the same crmOrderId key.
     */
    @POST("appInvest/appInvestRecords")
    Call<InvestmentRecordInfo> getInvestmentRecords(@Query("crmOrderId") String order_id);

    @POST("appFixation/fixedInvestRecords")
    Call<InvestmentRecordInfo> getFixedInvestmentRecords(@Query("crmOrderId") String order_id);

    /**
     * payStatus is an int filter sent as given. The experience-invest list below takes the same
     * four arguments and returns the same InvestRecordListBean.
     */
    @POST("appAccount/myInvest/appMyInvestList")
    Call<InvestRecordListBean> getInvestRecords(@Query("userId") String userId, @Query("payStatus") int payStatus, @Query("page") int page, @Query("rows") int rows);

    @POST("appAccount/myInvest/appMyExpInvestList")
    Call<InvestRecordListBean> listMyExperienceInvests(@Query("userId") String userId, @Query("payStatus") int payStatus, @Query("page") int page, @Query("rows") int rows);

    /**
     * Pairs with listMyExperienceInvests: it uses the same myInvest path family and userId key and
     * selects one record by id.
     */
    @POST("appAccount/myInvest/appMyExpInvestDetail")
    Call<FixedProductDetail> getFixedProductDetail(@Query("userId") String userId, @Query("id") String id);

    /**
     * Keyed by efOrderId, like the sale-transfer queries, rather than by the crmOrderId used in
     * the investment lookups.
     */
    @POST("appAccount/myInvest/appQueryPaycontrols")
    Call<BeanProductDetail> getProductDetail(@Query("efOrderId") String order_id);

    /**
     * This list, the sold list and the bought list all take userId, page and rows, and all return
     * BeanTransferRecordList. Only the path decides which set the server returns.
     */
    @POST("appAccount/myTransfer/appTransferingList")
    Call<BeanTransferRecordList> getTransferingRecords(@Query("userId") String userId, @Query("page") int page, @Query("rows") int rows);

    @POST("appAccount/myTransfer/appSaledTransferList")
    Call<BeanTransferRecordList> listSoldTransfers(@Query("userId") String userId, @Query("page") int page, @Query("rows") int rows);

    @POST("appAccount/myTransfer/myBuyTransferList")
    Call<BeanTransferRecordList> listBoughtTransfers(@Query("userId") String userId, @Query("page") int page, @Query("rows") int rows);

    /**
     * The record id is sent under the key recordId, whatever the Java parameter is called.
     */
    @POST("appAccount/myTransfer/recordDetail")
    Call<RecordResponse> getTransferRecordDetail(@Query("recordId") String order_id);

    @POST("appFixation/appFixationDetail")
    Call<FixedInfo> getFixedInfo(@Query("id") String order_id);

    /**
     * Same five arguments as sellTransferProduct, but this one targets appPkgSaleTransfer and
     * returns BaseResponse, while the other targets appSaleTransfer and returns BeanResponse.
     */
    @POST("appTransfer/appPkgSaleTransfer")
    Call<BaseResponse> sellTransfer(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("userName") String user_name, @Query("efOrderId") String ef_order_id, @Query("discountRate") String discount_rate);

    @POST("appTransfer/appQueryPkgSaleTransfer")
    Call<SellInfo> getPackageSaleTransfer(@Query("efOrderId") String ef_order_id);

    /**
     * Both this call and checkUserMobile send only a mobile number and return ResponseCode; they
     * differ in path alone.
     */
    @POST("appAccount/appChkPwdMobile")
    Call<ResponseCode> getSmsCode(@Query("mobile") String mobile);

    @POST("appAccount/appChkUserMobile")
    Call<ResponseCode> checkUserMobile(@Query("mobile") String mobile);

    /**
     * type is a free-form String filter. Paging uses pageNo and pageSize, as in getRateCoupons.
     */
    @POST("appVirtualMoney/virtualMoneys")
    Call<BeanRedPacketList> getRedPacketList(@Query("custId") String cust_id, @Query("type") String type, @Query("pageNo") int index, @Query("pageSize") int limit);

    @POST("appVirtualMoney/getMyRateCoupons")
    Call<MyRateCoupon> getRateCoupons(@Query("custId") String cust_id, @Query("pageNo") int index, @Query("pageSize") int limit);

    /**
     * The amount travels as a String, so its decimal formatting is whatever the caller builds.
     */
    @POST("appVirtualMoney/receiveRed")
    Call<ResponseCode> receiveRedPacket(@Query("id") String order_id, @Query("amount") String price, @Query("cardNbrIn") String card_nbr, @Query("bankVerify") String bank_verify);

    /**
     * version is a String here, while the list endpoints take an int version.
     */
    @POST("appIndex/list")
    Call<Home> getHomeData(@Query("version") String version);

    /**
     * Credentials and the client IP are sent as query parameters.
     */
    @POST("appAccount/appLogin")
    Call<ResponseCode> login(@Query("username") String username, @Query("password") String password, @Query("loginIp") String ip);

    @POST("appAccount/appGetUser")
    Call<ResponseCode> getUserInfo(@Query("custId") String cust_id);

    @POST("appPublic/appFeedBack")
    @FormUrlEncoded
    Call<ResponseCode> sendFeedback(@Query("custId") String cust_id, @Field("content") String content);

    /**
     * The count is sent under the key sbuyCount, whereas buyTransfer sends its count under
     * buyCount.
     */
    @POST("appTransfer/appBuyTransfer")
    Call<AssignShopping> getBuyTransfer(@Query("saleId") String sale_id, @Query("sbuyCount") int buyCount, @Query("userName") String user_name);

    @POST("appTransfer/appInvestRecord")
    Call<AssignInvestmentRecordInfo> getAssignInvestmentRecords(@Query("saleId") String sale_id);

    @POST("appTransfer/appPayRecord")
    Call<AssignIncomePlanInfo> getAssignIncomePlanInfo(@Query("saleId") String sale_id);

    /**
     * Six bank-side calls carry the lastSrvAuthCode and smsCode pair: this one, autoSignApply, the
     * reset overload of getAccountPasswordHtml, changeBindCard, bindBankCard and modifyBankMobile.
     */
    @POST("appTransfer/appTransferSign")
    Call<TransferSign> transferSignApply(@Query("custInfoId") String custInfoId, @Query("investSource") String investSource ,@Query("lastSrvAuthCode") String last_srv_auth_code, @Query("smsCode") String smsCode);

    @POST("appAccount/appBank/autoSignVerify")
    Call<TransferSign> autoSignApply(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("bankAccount") String bank_account, @Query("mobile") String phone, @Query("lastSrvAuthCode") String last_srv_auth_code, @Query("smsCode") String smsCode);

    /**
     * Completes a purchase with sale id, count and both customer ids, and returns a BuyTransfer
     * model.
     */
    @POST("appTransfer/appDoTransfer")
    Call<BuyTransfer> buyTransfer(@Query("saleId") String sale_id, @Query("buyCount") int buy_count, @Query("custId") String cust_id, @Query("custInfoId") String cust_info_id);

    /**
     * A different path from recharge, which posts only custId, amount and channel to
     * appRechargeMoneyQ.
     */
    @POST("appAccount/appBank/appRechargeMoney")
    Call<ResponseCode> rechargeMoney(@Query("custId") String cust_id, @Query("bankAccount") String bank_account, @Query("custBankCard") String cust_bank_card, @Query("custIc") String cust_ic, @Query("custName") String cust_name, @Query("custBankMobile") String cust_bank_mobile, @Query("amount") String amount, @Query("seqNo") String seq_no);

    @POST("appAccount/appMyAccount")
    Call<AccountFund> getAccountFund(@Query("userId") String user_id, @Query("bankAccount") String bank_account);

    /**
     * Resets by phone alone. changePassword instead needs the customer ids, the old password and
     * the new password.
     */
    @POST("appAccount/appUpdatePwd")
    Call<ResponseCode> resetPassword(@Query("phone") String phone, @Query("password") String new_password);

    @POST("appAccount/appChangeLoginPw")
    Call<BeanResponse> changePassword(@Query("custId") String cust_id, @Query("userName") String user_name, @Query("custPassword") String cust_password, @Query("oldPw") String old_password, @Query("newPw") String new_password);

    /**
     * This call and the fingerprint and first-hint calls each send one int status flag under their
     * own key, alongside custId and custInfoId.
     */
    @POST("appAccount/appGesture")
    Call<ResponseCode> setGestureStatus(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("gestureStatus") int gesture_status);

    @POST("appAccount/firstHint")
    Call<BaseResponse> reportWarn(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("firstHintStatus") int first_hint_status);

    @POST("appAccount/appFingerprint")
    Call<ResponseCode> setFingerprintStatus(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("fingerprintStatus") int fingerprint_status);

    /**
     * Overloaded with the seven-argument set path. The reset variant adds a third mobile-style
     * String and the auth code and SMS code, and targets appReSetWithdrawPwHtml.
     */
    @POST("appAccount/appBank/appGetSetWithdrawPwHtml")
    Call<BeanAccountPasswordHtml> getAccountPasswordHtml(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("userName") String user_name, @Query("custIc") String cust_ic, @Query("custName") String cust_name, @Query("bankAccount") String bank_account, @Query("custBankMobile") String cust_bank_mobile);

    /**
     * Every argument goes into the form-encoded body, not the URL. The int withdraw type is sent
     * as its decimal text.
     */
    @POST("appAccount/appBank/appGetWithdrawHtml")
    @FormUrlEncoded
    Call<Cash> withdraw(@Field("custId") String cust_id, @Field("custName") String cust_name, @Field("custIc") String cust_ic, @Field("custBankMobile") String cust_bank_mobile, @Field("bankAccount") String bank_account, @Field("amount") String withdraw_amount, @Field("withdrawType") int withdraw_type, @Field("openBankCnaps") String open_bank_cnaps);

    /**
     * number is an int sent under the key number. queryBindCardResult uses the same key and the
     * same CheckAuthBean result.
     */
    @POST("appAccount/appBank/checkAccountOpen")
    Call<CheckAuthBean> checkAuth(@Query("custId") String cust_id, @Query("idNo") String id_no, @Query("custBankMobile") String cust_bank_mobile, @Query("number") int number);

    @POST("appAccount/appBank/checkBindCard")
    Call<CheckAuthBean> queryBindCardResult(@Query("custId") String cust_id, @Query("oldBindCard") String old_bind_card, @Query("number") int number);

    @POST("appAccount/appBank/appReSetWithdrawPwHtml")
    Call<BeanAccountPasswordHtml> getAccountPasswordHtml(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("userName") String user_name, @Query("custIc") String cust_ic, @Query("custName") String cust_name, @Query("bankAccount") String bank_account, @Query("custBankMobile") String custBankMobile, @Query("lastSrvAuthCode") String last_srv_auth_code, @Query("smsCode") String sms_code);

    /**
     * Ten arguments in total, nine of them Strings, which positional order alone keeps apart.
     * investSource is an int here but a String in transferSignApply.
     */
    @POST("appInvest/appDoInvest")
    Call<BuyInvestmentProject> buyProject(@Query("prdId") String product_id, @Query("crmOrderId") String order_id, @Query("amount") String amount, @Query("actualAmount") String actual_amount, @Query("coupon") String coupon, @Query("cardNbr") String card_nbr, @Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("orderPrdNumber") String order_product_number, @Query("investSource") int invest_source);

    /**
     * Several coupon ids must be packed by the caller into the single rateCouponIds String.
     */
    @POST("appFixation/appFixedInvest")
    Call<BaseResponse> buyFixedProduct(@Query("custId") String cust_id, @Query("prdId") String product_id, @Query("amount") String amount, @Query("rateCouponIds") String rate_coupon_ids);

    /**
     * checkSmsCode must be given the same moduleType string used when sending, since both calls
     * carry that key.
     */
    @POST("appAccount/mobile/sendCode")
    Call<ResponseCode> sendSmsCode(@Query("phone") String phone, @Query("type") String type, @Query("codeType") String code_type, @Query("moduleType") String module_type, @Query("ip") String ip);

    @POST("appAccount/mobile/chkCode")
    Call<ResponseCode> checkSmsCode(@Query("phone") String phone, @Query("code") String code, @Query("moduleType") String module_type);

    /**
     * Returns BankSmsCode rather than ResponseCode, unlike the other SMS calls.
     */
    @POST("appAccount/mobile/sendBankMobileCode")
    Call<BankSmsCode> sendBankMobileCode(@Query("phone") String phone, @Query("type") String type);

    /**
     * All ten values are Strings, custIcStatus included, and are sent under the keys written here.
     */
    @POST("appAccount/appBank/appCertificationBindCard")
    Call<RechargeResponse> openDepositAccount(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("userName") String user_name, @Query("custEmail") String cust_email, @Query("custMobile") String cust_mobile, @Query("custBindCardMobile") String cust_bind_card_mobile, @Query("custName") String cust_name, @Query("custIc") String cust_ic, @Query("custBindCard") String cust_bind_card, @Query("custIcStatus") String cust_ic_status);

    /**
     * Query keys, not Java names, decide what is sent. For example, custBankMobileNew travels as
     * newCustBankMobile and custBindCardOld as oldCustBindCard.
     */
    @POST("appAccount/appBank/appModifyBindCard")
    Call<BeanResponse> changeBindCard(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("userName") String user_name, @Query("custEmail") String custEmail, @Query("custMobile") String custMobile, @Query("newCustBankMobile") String custBankMobileNew, @Query("custName") String custName, @Query("custIc") String custIc, @Query("newCustBindCard") String custBindCardNew, @Query("oldCustBankMobile") String custBankMobileOld, @Query("oldCustBindCard") String custBindCardOld, @Query("bankAccount") String bankAccount, @Query("lastSrvAuthCode") String lastSrvAuthCode, @Query("smsCode") String smsCode);

    /**
     * The card number is sent under newCustBindCard and the mobile under oldCustBankMobile,
     * whatever the Java parameters are named.
     */
    @POST("appAccount/appBank/appBindBankCard")
    Call<BeanResponse> bindBankCard(@Query("custId") String cust_id, @Query("custInfoId") String custInfoId, @Query("userName") String userName, @Query("custName") String custName, @Query("custIc") String custIc, @Query("newCustBindCard") String custBindCard, @Query("oldCustBankMobile") String custBankMobile, @Query("bankAccount") String bankAccount, @Query("lastSrvAuthCode") String lastSrvAuthCode, @Query("smsCode") String smsCode);

    @POST("appAccount/appBank/appChangeBindCardValid")
    Call<ResponseCode> checkChangeBindCardValid(@Query("custId") String cust_id, @Query("bankAccount") String bankAccount);

    /**
     * The customer id travels under the key userId here, and again in getEmailSetting.
     */
    @POST("appMessage/appMsgList")
    Call<ResponseInfo> getMessages(@Query("userId") String cust_id, @Query("pageNo") int index, @Query("pageSize") int limit);

    /**
     * Keyed by custId and custInfoId, whereas the matching read call, getEmailSetting, sends only
     * userId.
     */
    @POST("appMessage/appSaveSetMessage")
    Call<ResponseCode> updateEmailSetting(@Query("custId") String cust_id, @Query("custInfoId") String cust_info_id, @Query("setId") String set_id, @Query("synEmail") String syn_email);

    @POST("appMessage/appSetMessage")
    Call<EmailMessage> getEmailSetting(@Query("userId") String cust_id);

    @POST("appCertification/appSendMail")
    Call<BeanResponse> bindEmail(@Query("email") String email, @Query("verify") String verify, @Query("userName") String userName, @Query("path") String path);

    /**
     * The first argument is sent as custInfoId, even though the Java parameter is named order_id.
     */
    @POST("appAccount/appBank/paymentAuth")
    Call<RechargeResponse> requestPaymentAuthorization(@Query("custInfoId") String order_id, @Query("accountId") String account_id);

    /**
     * Unlike the other paged calls, page number and size are Strings here.
     */
    @POST("AppPromotion/appGetRefereeList")
    Call<InviteResponseInfo> getRefereeList(@Query("custInfoId") String custInfoId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * Annotation order does not matter to Retrofit. All five values go into the form body.
     */
    @FormUrlEncoded
    @POST("appAccount/appBank/appBindCardPage")
    Call<RechargeResponse> requestBindCardChange(@Field("custId") String custId, @Field("bankMobile") String bankMobile, @Field("custName") String custName, @Field("custIc") String custIc, @Field("bankAccount") String bankAccount);

    /**
     * logout later sends only the device token, so the same token string must be kept after
     * activation.
     */
    @POST("appConfig/setAppConfig")
    Call<ResponseCode> activateDevice(@Query("custId") String custId, @Query("deviceToken") String deviceToken, @Query("deviceType") String deviceType);

    @POST("appConfig/quitAppConfig")
    Call<ResponseCode> logout(@Query("deviceToken") String deviceToken);

    @POST("appActivity/appBonusParameter")
    Call<BonusResponse> getBonusInfo();

    /**
     * openBonus returns RedEnvelopeLimit, while receiveBonus posts to a different path and returns
     * BonusResponse.
     */
    @POST("appActivity/appOpenBonus")
    Call<RedEnvelopeLimit> openBonus(@Query("custId") String custId);

    @POST("appActivity/appOpenBonusV13")
    Call<BonusResponse> receiveBonus(@Query("custId") String custId);

    @POST("appActivity/appSignIn")
    Call<BeanSign> signIn(@Query("custId") String custId, @Query("custInfoId") String custInfoId);

    @POST("appConfig/checkVersion")
    Call<BaseResponse> checkAppVersion();

    @POST("appCertification/appChangeRegisterMobile")
    Call<BeanResponse> bindMobile(@Query("custId") String custId, @Query("custInfoId") String custInfoId, @Query("userName") String userName, @Query("mobile") String registerMobile);

    @POST("appAccount/appBank/appRechargeMoneyQ")
    Call<RechargeResponse> recharge(@Query("custId") String custId, @Query("amount") String amount, @Query("channel") String channel);

    /**
     * The start time travels under the key stratTime exactly as written here.
     */
    @POST("appAccount/appBank/appRechargeWithdrawRecords")
    Call<RechargeRecord> getRechargeRecords(@Query("cardNbr") String cardNo, @Query("stratTime") String startTime,@Query("endTime") String endTime,@Query("type") String type);

    /**
     * Form body keys differ from the Java names: custNo is sent as custIc and phone as
     * bindCardMobile.
     */
    @POST("appAccount/appBank/appGetCPAuthSign")
    @FormUrlEncoded
    Call<ResponseCode> getCPAuthSign(@Field("custBindCard") String bindCard, @Field("custIc") String custNo, @Field("custName") String custName, @Field("bindCardMobile") String phone, @Field("signature") String signature, @Field("custId") String custId, @Field("amount") String amount);

    @POST("appAccount/appBank/companyBankInfo")
    Call<CompanyBankInfo> getCompanyBankInfo();

    @POST("appAccount/appBank/appBankInfo")
    Call<BankCardInfo> getBankCardInfo(@Query("custId") String custId, @Query("bankAccount") String bankAccount);

    /**
     * Carries the same auth-code and SMS-code pair as the other bank changes, plus the new mobile.
     */
    @POST("appAccount/appReset/appReElectronicPh")
    Call<BaseResponse> modifyBankMobile(@Query("bankAccount") String bankAccount, @Query("mobile") String mobile, @Query("custInfoId") String custInfoId, @Query("lastSrvAuthCode") String lastSrvAuthCode, @Query("smsCode") String smsCode);


    /**
     * Paged with page and rows. The user id is sent as userId.
     */
    @POST("appAccount/myCrmOrder/appMyCrmOrder")
    Call<BorrowInfo> getBorrowInfo(@Query("userId") String userId, @Query("page") int index, @Query("rows") int limit);

    @POST("appTransfer/appSaleTransfer")
    Call<BeanResponse> sellTransferProduct(@Query("custId") String custId, @Query("custInfoId") String custInfoId, @Query("userName") String userName, @Query("efOrderId") String efOrderId, @Query("discountRate") String discountRate);

    /**
     * Cancels by saleId. It needs no custInfoId, unlike the sell calls.
     */
    @POST("appTransfer/appCancleSaleTransfer")
    Call<BeanResponse> cancelTransfer(@Query("custId") String custId, @Query("userName") String userName, @Query("saleId") String saleId);

    @POST("appNoviceItem/appItem")
    Call<ResponseCode> getNoviceItem(@Query("custId") String custId);

    /**
     * noviceId picks the item to use. getNoviceItem queries by custId alone.
     */
    @POST("appNoviceItem/appUseNoviceItem")
    Call<ResponseCode> useNoviceItem(@Query("custId") String custId, @Query("custInfoId") String custInfoId, @Query("noviceId") String noviceId);

    @POST("appInvest/getProductType")
    Call<ProductInfo> getProductTypes();

    @POST("appInvest/appCustCoupon")
    Call<VoucherInfo> getVouchers(@Query("custId") String custId);

    /**
     * Takes no arguments and returns ResponseCode, as getNoviceItem does.
     */
    @POST("appNoviceItem/appGetNoviceInvestList")
    Call<ResponseCode> getNoviceInvestList();


}
