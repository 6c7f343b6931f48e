/*
 * Shows the purchase panel for one transfer listing, built from the AssignDetail passed in the
 * fragment arguments. The login flag and bankAccount value stored in the "userData"
 * SharedPreferences decide what the balance line shows and where the balance and recharge taps
 * lead: the login screen, the account activation screen or recharge. Each time the fragment
 * resumes while logged in with a bank account, it fetches the live balance over Retrofit. Edits to
 * the share-count field recompute the investment amount and the actual transfer value. When a
 * login started here returns result 100, the fragment asks the host InvestmentDetail activity to
 * refresh.
 */
package com.garlelor.falcon.assign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.invest.InvestmentDetail;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 转让中详情
 * 我的转让--转让中详情--投资详情
 * 项目交易
 *
 */

public class OnSaleFragment extends Fragment implements View.OnClickListener, TextWatcher {

    /**
     * Holds either a placeholder set in init or the formatted balance set by the onResume request;
     * it is also a click target.
     */
    TextView availableBalance;              //可用余额--实时请求获取
    TextView investmentAmount;              //投资金额
    TextView actualAssignValue;             //实际转让价值,单位是元
    EditText shoppingNumber;                //购买份数

    /**
     * Required: init and afterTextChanged dereference it, so the arguments must carry a serialized
     * AssignDetail under the key "assignDetail".
     */
    AssignDetail assignDetail;              //传递过来的项目数据

    /** 用户数据（登录状态、存管账户等）**/
    SharedPreferences spf;

    /**
     * Kept as a field so that a repeated touch on the locked share field can dismiss the previous
     * notice before it shows a new one.
     */
    android.app.AlertDialog alertDialog;

    /**
     * The same name is passed to MobclickAgent.onPageStart in onResume and to onPageEnd in
     * onPause, so the two calls pair up.
     */
    private final String mPageName = "OnSaleFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign_on_sale, container, false);
        // init must run before onResume, which reads spf and writes to availableBalance.
        init(view);
        return view;
    }

    /**
     * assignDetail is read first because the remaining-count check at the end of this method needs
     * it.
     */
    private void init(View view) {
        // 获取从详情界面传过来的数据，assignDetail就是在项目详情
        assignDetail = (AssignDetail) getArguments().getSerializable("assignDetail");

        availableBalance = (TextView) view.findViewById(R.id.availableBalance);
        TextView recharge = (TextView) view.findViewById(R.id.recharge);
        investmentAmount = (TextView) view.findViewById(R.id.investmentAmount);
        actualAssignValue = (TextView) view.findViewById(R.id.actualAssignValue);
        shoppingNumber = (EditText) view.findViewById(R.id.shoppingNumber);     //购买份数
        TextView shopping = (TextView) view.findViewById(R.id.shopping);

        //设置点击监听
        availableBalance.setOnClickListener(this);
        recharge.setOnClickListener(this);
        shopping.setOnClickListener(this);

        //购买份数的输入框设置监听
        shoppingNumber.addTextChangedListener(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(shoppingNumber.getWindowToken(), 0);
        //隐藏软键盘

        spf = getActivity().getSharedPreferences("userData",
                Context.MODE_PRIVATE);

        // There are three states. If not logged in, or logged in with an empty bankAccount, a
        // placeholder is shown. Otherwise the text is left for the onResume request to fill.
        if (!spf.getBoolean("loginStatus", false)) {
            //未登录，不显示
            availableBalance.setText("登录后可见");
        } else {
            if (spf.getString("bankAccount", "").equals("")) {
                //未激活，不显示
                availableBalance.setText("未激活存管账户");
            }
        }
        /** 获取剩余份数* */
        int remainCount = assignDetail.getRemainCount();
        /** 剩余份数不足100份时，购买份数固定为剩余份数，不可编辑* */
        if (remainCount > 0 && remainCount <= 100) {
            // The text watcher is registered before this line, so setting the text fires
            // afterTextChanged and fills both amount fields at once. For example, 40 shares at a
            // single price of 100 show "4000.00".
            shoppingNumber.setText(remainCount + "");
            // With TYPE_NULL the keyboard cannot edit the field, so the purchase stays fixed at
            // the full remaining count.
            shoppingNumber.setInputType(InputType.TYPE_NULL);
            shoppingNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override        //重写ontouch事件
                public boolean onTouch(View v, MotionEvent event) {
                    // This dismisses any notice still open so that tapping several times does not
                    // stack dialogs.
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            //如果对话框正在显示，先将其dismiss掉
                        }
                    }
                    alertDialog = new android.app.AlertDialog.Builder(getContext())
                            .setMessage("剩余份数不足100份时，需要全部购买，" +
                                    "感谢您的支持!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // Returning false leaves the touch event unconsumed, so the view's default
                    // handling still runs after the notice appears.
                    return false;
                }
            });

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 可用余额**/
            case R.id.availableBalance:
                // Request code 100 is what onActivityResult checks to decide whether to refresh
                // after login.
                if (!spf.getBoolean("loginStatus", false)) {
                    //登录 LoginActivity
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    intent.putExtra("type", "转让");
                    startActivityForResult(intent, 100);
                } else {
                    // An empty bankAccount means the depository account is not activated. The
                    // dialog offers SafetyActivity in "add" mode, prefilled with the stored mobile
                    // number.
                    if (spf.getString("bankAccount", "").equals("")) {
                        //激活安全认证中心对话框
                        //激活安全认证中心激活
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog
                                .Builder(getContext()).setMessage("现在去激活存管账户?").setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), SafetyActivity.class);
                                        intent.putExtra("customMobile", spf.getString("mobile", ""));
                                        intent.putExtra("mode", "add");
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            case R.id.recharge:
                // Recharge passes through the same login and activation checks as the balance
                // line. RechargeActivity opens only when both pass.
                if (!spf.getBoolean("loginStatus", false)) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    intent.putExtra("type", "转让");
                    startActivityForResult(intent, 100);

                } else {
                    if (spf.getString("bankAccount", "").equals("")) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog
                                .Builder(getContext()).setMessage("现在去激活存管账户?").setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), SafetyActivity.class);
                                        intent.putExtra("customMobile", spf.getString("mobile", ""));
                                        intent.putExtra("mode", "add");
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        //去充值  RechargeActivity
                        Intent intent = new Intent(getActivity(),
                                RechargeActivity.class);
                        startActivity(intent);
                    }
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

        // The balance is requested only when the user is logged in and has a bank account;
        // otherwise the placeholder from init stays. Because this runs on every resume, coming
        // back from the recharge or activation screen fetches the balance again.
        if (spf.getBoolean("loginStatus", false)) {
            if (!spf.getString("bankAccount", "").equals("")) {
                //发送网络请求，请求可用余额
                Call<AccountFund> call = RetrofitSingleton.falconService().getUserAvailableBalance(spf.getString("id",""), spf.getString("bankAccount", ""));
                call.enqueue(new Callback<AccountFund>() {
                    @Override
                    public void onResponse(Response<AccountFund> response) {
                        AccountFund accountFund = response.body();
                        // If the body is null or the fragment is no longer attached, the response
                        // is dropped, because getActivity() is needed below to build the text
                        // style span.
                        if (accountFund == null || getActivity() == null) {
                            return;
                        }
                        // The balance string is parsed to a double and formatted to two decimals
                        // with Locale.US, so the separator is always '.'. For example, "1234.5"
                        // becomes "1234.50 元".
                        String availableBalanceData = String.format(Locale.US, "%.2f", Double.parseDouble(accountFund.getAvailableBalance())) + " 元";
                        SpannableString availableBalanceText = new SpannableString(availableBalanceData);
                        // The span covers only the last character, the "元" unit, and applies the
                        // smallBlack style to it.
                        availableBalanceText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), availableBalanceData.length() - 1, availableBalanceData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        availableBalance.setText(availableBalanceText, TextView.BufferType.SPANNABLE);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request is only logged, and the field keeps whatever text it
                        // already had.
                        Log.e("cyy", "请求用户账户余额失败");
                    }
                });
            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override   //购买份数改变后，重新计算投资金额和实际转让价值
    public void afterTextChanged(Editable s) {
        // An empty field resets both outputs to the plain "0", not to the two-decimal format.
        if (!s.toString().equals("")) {
            // The total is the share count times the single price. For example, 5 shares at 100.0
            // give "500.00".
            Double total = Double.parseDouble(s.toString()) * assignDetail.getSinglePrice();     //总金额
            investmentAmount.setText(String.format(Locale.US, "%.2f", total));
            // The actual value divides the total by the discount rate. For example, 500 / 0.95
            // gives "526.32".
            actualAssignValue.setText(String.format(Locale.US, "%.2f", total / assignDetail.getDiscountRate()));  //实际转让价值
        } else {
            investmentAmount.setText("0");
            actualAssignValue.setText("0");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // This closes the page-tracking interval opened in onResume.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录返回后，刷新详情数据
        if (requestCode == 100 && resultCode == 100) {
            // The cast requires the host activity to be InvestmentDetail, and the refresh runs
            // only when the login screen returned result code 100.
            InvestmentDetail investmentDetail = (InvestmentDetail) getActivity();
            investmentDetail.refreshDataFromLagin("转让");
        }
    }
}
