/*
 * Shows a home screen: a pull-to-refresh list whose first row is a rotating image banner, followed
 * by rows built from three lists that arrive in one network response. onViewCreated sets up the
 * views and then calls initData, whose callback stores four lists in fields and either attaches
 * DataAdapter or tells it the data changed; pulling down reruns initData. DataAdapter maps each
 * position to a row type by position ranges (header, then newbie rows, then invest rows, then
 * assign rows), and clicks open login, web or detail screens with extras. The banner view is
 * captured when the header holder is built, and the lifecycle methods start and stop its rotation;
 * translateToolBar fades the toolbar from an offset supplied by a caller.
 */
package com.garlelor.falcon.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.BannerImageHolder;
import com.garlelor.falcon.R;
import com.garlelor.falcon.Utils;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.invest.InvestmentDetail;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.home.Home;
import com.garlelor.falcon.retrofit.model.home.HomeAssign;
import com.garlelor.falcon.retrofit.model.home.HomeBanner;
import com.garlelor.falcon.retrofit.model.home.HomeInvest;
import com.garlelor.falcon.retrofit.model.home.HomeNewbie;
import com.garlelor.falcon.widget.banner.FalconBanner;
import com.garlelor.falcon.widget.banner.holder.ViewHolderCreator;
import com.garlelor.falcon.widget.banner.listener.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the banner's click listener: onItemClick gets the clicked page index, which is used
 * as an index into homeBannerList.
 */
public class HomeFragment extends Fragment implements OnItemClickListener {

    /**
     * Passed to both the analytics page-start in onResume and page-end in onPause, so the two
     * calls are paired by this same name.
     */
    private final String mPageName = "HomeFragment";

    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder; the two
     * methods must use the same values.
     */
    private static int HEAD_VIEW = 0;
    private static int BODY_NEWBIE = 1;
    private static int BODY_INVEST = 2;
    private static int BODY_ASSIGN = 3;
    /**
     * Assigned only inside ViewHolderHeader's constructor, so it stays null until the adapter
     * first creates its header row; onResume and onPause null-check it for that reason.
     */
    private FalconBanner falconBanner;
    /**
     * Both load callbacks call refreshComplete on this field, so it must be assigned by initView
     * before initData can deliver a response.
     */
    public PtrClassicFrameLayout ptrClassicFrameLayout;

    private RecyclerView recyclerView;

    private TextView mToolbarTitle;
    private SharedPreferences spf;
    private LinearLayout toolbar;
    /**
     * Each successful load replaces all four lists, and the adapter reads these fields directly,
     * so row counts and ranges always follow the latest response.
     */
    private List<HomeBanner> homeBannerList;//banner
    private List<HomeInvest> homeInvestList;//直投表
    private List<HomeAssign> homeAssignList;//转让表
    private List<HomeNewbie> homeNewbieList;//新手

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns null, so in practice the layout is always
        // inflated below.
        View contentView = super.onCreateView(inflater,container,savedInstanceState);
        if(contentView==null){
            contentView = inflater.inflate(R.layout.fragment_home,container,false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it assigns ptrClassicFrameLayout and recyclerView, which
        // the load callback uses.
        initView(view);
        initData();
    }

    private void initView(View view) {
        // The same preferences file is read later for loginStatus, id, custInfoId and bankVerify
        // at click time.
        spf = getActivity().getSharedPreferences("userData",Context.MODE_PRIVATE);

        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#ff6560"));
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE, so the back button still takes up its space in the toolbar
        // layout.
        view.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        mToolbarTitle.setText("首 页");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        // Same view as the field above; this final local is what the setup calls below use.
        final PtrClassicFrameLayout mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values: full width, height of its
        // content.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, Utils.dp2px(15), 0, Utils.dp2px(15));
        mPtrHeader.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(mPtrHeader);
        // The header is both the header view and a UI handler, so it receives the pull and refresh
        // events it animates.
        mPtrFrame.addPtrUIHandler(mPtrHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        // A pull must reach 1.2 times the header height before a refresh starts.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reruns the same load; either callback closes the header again through
                // refreshComplete.
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list cannot scroll further up, i.e. it is at its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    private void initData(){
        Call<Home> call = RetrofitSingleton.falconService().getHomeData();
        call.enqueue(new Callback<Home>() {
            @Override
            public void onResponse(Response<Home> response) {
                // Called before the attachment check so the refresh header closes on every
                // response, including ones discarded below.
                ptrClassicFrameLayout.refreshComplete();
                // A response that arrives after the fragment has left its activity is dropped;
                // building the adapter needs that activity as a context.
                if (getActivity() == null) {
                    return;
                }
                // Only responseCode "1" counts as success; a null body or any other code leaves
                // the previous lists and adapter untouched.
                if(response.body()!=null && response.body().getResponseCode().equals("1")){
                    homeBannerList = response.body().getBannel();
                    homeInvestList = response.body().getInvestInfo();
                    homeAssignList = response.body().getTransferInfo();
                    homeNewbieList = response.body().getNewHands();
                    // The first success creates the adapter; later ones reuse it and redraw every
                    // row, because the lists' sizes, and therefore every position range, may have
                    // changed.
                    if(recyclerView.getAdapter()==null) {
                        recyclerView.setAdapter(new DataAdapter(getActivity()));
                    }else{
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failure only logs and closes the header; rows already shown stay as they were.
                Log.e("Hypero", "HomeFragment onFailure --- " + t.toString());
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Lays out one header row followed by the three lists concatenated. Example with 2 newbie, 3
     * invest and 1 assign items: count 7; position 0 is the header, 1–2 are newbie (index
     * position-1), 3–5 are invest (index position-2-1), and 6 is assign (index 6-2-3-1 = 0).
     */
    private class DataAdapter extends RecyclerView.Adapter {

        // inflater 布局填充器
        LayoutInflater mLayoutInflater;

        public DataAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Builds the holder class that onBindViewHolder later casts to for the same view type.
            if(viewType == HEAD_VIEW){
                return new ViewHolderHeader(mLayoutInflater.inflate(R.layout.home_header, parent, false));
            }else if (viewType == BODY_NEWBIE) {
                return new ViewHolderNewbie(mLayoutInflater.inflate(R.layout.item_home_collection_style1, parent, false));
            } else if (viewType == BODY_INVEST) {
                return new ViewHolderInvest(mLayoutInflater.inflate(R.layout.item_home_collection_style2, parent, false));
            } else if (viewType == BODY_ASSIGN) {
                return new ViewHolderAssign(mLayoutInflater.inflate(R.layout.item_home_collection_style3, parent, false));
            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(position == 0){
                // With no banner data, a single placeholder entry with image url "default" is
                // stored into the field itself, so the banner always has one page and onItemClick
                // indexes that entry.
                if(homeBannerList == null || homeBannerList.size() == 0){
                    homeBannerList = new ArrayList<>();
                    HomeBanner banner = new HomeBanner();
                    banner.setImagurl("default");
                    homeBannerList.add(banner);
                }
                // Runs on every header bind, handing the banner the current list and a factory
                // that makes a BannerImageHolder for each page.
                falconBanner.setPages(new ViewHolderCreator<BannerImageHolder>() {
                    @Override
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder();
                    }
                }, homeBannerList);
                falconBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                falconBanner.setOnItemClickListener(HomeFragment.this);
                // Starts rotation only when it is not already running, so rebinding the header
                // does not start it twice.
                if(!falconBanner.isTurning()) {
                    falconBanner.startTurning(2000);
                }
            }else if(position > 0 && position <= homeNewbieList.size()) {
                final ViewHolderNewbie vh = (ViewHolderNewbie) holder;
                // df keeps one decimal digit, e.g. a rate of 12.36 shows as "12.4".
                vh.rateNewbie.setText(df.format(homeNewbieList.get(position-1).getRate()));
                vh.amountNewbie.setText(Utils.subZeroAndDot(String.valueOf(homeNewbieList.get(position-1).getAmount())));
                vh.periodNewbie.setText(String.valueOf(homeNewbieList.get(position-1).getPeriods()));
                vh.btnNewbie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is read when the button is clicked, not at bind time, so
                        // logging in later takes effect without rebinding.
                        if(spf.getBoolean("loginStatus",false)==true){
                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            // A local handle to the same "userData" file; it shadows the field of
                            // the same name.
                            SharedPreferences spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
                            // The query is built from stored id and custInfoId (empty when absent)
                            // and bankVerify (0 when absent).
                            String url = "https://www.lender.example/mobileWebNoviceItem/mobileWebItem?" +
                                    "custId="+(spf.getString("id",""))+
                                    "&&custInfoId="+(spf.getString("custInfoId",""))+
                                    "&&bankVerify="+(spf.getInt("bankVerify",0));
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }else if(position > homeNewbieList.size()
                    && position <= homeInvestList.size()+homeNewbieList.size()){
                // Invest rows start after the newbie rows, so the list index is position minus the
                // newbie count minus 1 for the header.
                final ViewHolderInvest vh = (ViewHolderInvest) holder;
                vh.rateInvest.setText(Utils.subZeroAndDot(String.valueOf(homeInvestList.get(position - (homeNewbieList.size()) - 1).getRate())));
                float progressPercent = homeInvestList.get(position - (homeNewbieList.size()) - 1).getProgress();
                // Values from 99.95 up to below 100 would show as "100.0" with one decimal; e.g.
                // 99.97 is forced to 99.9 so an item that is not complete never shows 100.
                if(progressPercent>=99.95f && progressPercent<100.0f) progressPercent = 99.9f;
                vh.progressInvest.setText(df.format(progressPercent));
                vh.periodInvest.setText(String.valueOf(homeInvestList.get(position - (homeNewbieList.size()) - 1).getPeriods()));
                // The ring gets the truncated whole number, e.g. 99.97 becomes 99.
                vh.progress.setProgress((int)homeInvestList.get(position - (homeNewbieList.size()) - 1).getProgress());
                vh.btnInvest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                        intent.putExtra("type", "直投");
                        // The index uses getAdapterPosition at click time rather than the bound
                        // position, so it follows the holder's current place after the data
                        // changes.
                        intent.putExtra("tradeStatus",(int) homeInvestList.get(vh.getAdapterPosition()-homeNewbieList.size()-1).getTradeStatus());
                        intent.putExtra("crmOrderId",homeInvestList.get(vh.getAdapterPosition()-homeNewbieList.size()-1).getCrmOrderId());
                        startActivity(intent);
                    }
                });
            }else if(position > homeInvestList.size() && position <= homeAssignList.size()+homeNewbieList.size()+homeInvestList.size()){
                // Assign rows follow both earlier groups, so the index subtracts the newbie and
                // invest counts plus 1 for the header.
                final ViewHolderAssign vh = (ViewHolderAssign) holder;
                vh.rateAssign.setText(Utils.subZeroAndDot(String.valueOf(homeAssignList.get(position-homeNewbieList.size()-homeInvestList.size()-1).getRate())));
                vh.remainAssign.setText(String.valueOf(homeAssignList.get(position-homeNewbieList.size()-homeInvestList.size()-1).getRemainCount()));
                vh.periodAssign.setText(String.valueOf(homeAssignList.get(position-homeNewbieList.size()-homeInvestList.size()-1).getPeriods()));
                vh.discountAssign.setText(df.format(homeAssignList.get(position-homeNewbieList.size()-homeInvestList.size()-1).getDiscount()));
                vh.btnAssign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                        intent.putExtra("type", "转让");
                        // These three extras identify the assign item for the detail screen, along
                        // with the type string.
                        intent.putExtra("status", homeAssignList.get(vh.getAdapterPosition()-homeNewbieList.size()-homeInvestList.size()-1).getStatus());
                        intent.putExtra("saleId", homeAssignList.get(vh.getAdapterPosition()-homeNewbieList.size()-homeInvestList.size()-1).getSaleId());
                        intent.putExtra("custInfoId", homeAssignList.get(vh.getAdapterPosition()-homeNewbieList.size()-homeInvestList.size()-1).getCustInfoId());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with onBindViewHolder: both test the same bounds in the same order, so a
            // row's type matches the holder it is bound to.
            if(position==0){
                return HEAD_VIEW;
            }else if(position > 0 && position<=homeNewbieList.size()){
                return BODY_NEWBIE;
            }else if(position > homeNewbieList.size()
                    && position<=homeInvestList.size()+homeNewbieList.size()){
                return BODY_INVEST;
            }else if(position > homeInvestList.size()
                    && position<=homeAssignList.size()+homeNewbieList.size()+homeInvestList.size()){
                return BODY_ASSIGN;
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // One more than the three lists combined, for the header row; it reads the sizes, so
            // all three lists must be set before the adapter is attached.
            return homeNewbieList.size()+homeInvestList.size()+homeAssignList.size()+1;
        }

        class ViewHolderInvest extends RecyclerView.ViewHolder {
            TextView rateInvest;
            TextView progressInvest;
            TextView periodInvest;
            CircularProgressBar progress;
            Button btnInvest;
            public ViewHolderInvest(View itemView) {
                super(itemView);

                // The three row layouts all reuse the ids cell1_text to cell3_text, each with its
                // own meaning per row type.
                rateInvest = (TextView) itemView.findViewById(R.id.cell1_text);
                progressInvest = (TextView) itemView.findViewById(R.id.cell2_text);
                periodInvest = (TextView) itemView.findViewById(R.id.cell3_text);
                progress = (CircularProgressBar) itemView.findViewById(R.id.progress);
                btnInvest = (Button) itemView.findViewById(R.id.btn_invest);
            }
        }

        private class ViewHolderAssign extends RecyclerView.ViewHolder {
            TextView rateAssign;
            TextView remainAssign;
            TextView periodAssign;
            TextView discountAssign;
            Button btnAssign;


            public ViewHolderAssign(View itemView) {
                super(itemView);

                rateAssign = (TextView) itemView.findViewById(R.id.cell1_text);
                remainAssign = (TextView) itemView.findViewById(R.id.cell2_text);
                periodAssign = (TextView) itemView.findViewById(R.id.cell3_text);
                discountAssign = (TextView) itemView.findViewById(R.id.discount);
                btnAssign = (Button) itemView.findViewById(R.id.btn_assign);
            }
        }

        private class ViewHolderNewbie extends RecyclerView.ViewHolder {
            TextView rateNewbie;
            TextView amountNewbie;
            TextView periodNewbie;
            Button btnNewbie;

            public ViewHolderNewbie(View itemView) {
                super(itemView);
                rateNewbie = (TextView) itemView.findViewById(R.id.cell1_text);
                amountNewbie = (TextView) itemView.findViewById(R.id.cell2_text);
                periodNewbie = (TextView) itemView.findViewById(R.id.cell3_text);
                btnNewbie = (Button) itemView.findViewById(R.id.btn_invest);
            }
        }

        private class ViewHolderHeader extends RecyclerView.ViewHolder {
            public ViewHolderHeader(View itemView) {
                super(itemView);
                // Publishes the banner view to the fragment field; the position 0 bind then
                // configures it, and the lifecycle methods start and stop it.
                falconBanner = (FalconBanner) itemView.findViewById(R.id.convenientBanner);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Rotation is restarted on resume because onPause stopped it.
        if (falconBanner != null) {
            falconBanner.startTurning(2000);
        }
        Log.e("cyy","HomeFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        // stop turning the banner when page changed
        if (falconBanner != null) {
            falconBanner.stopTurning();
        }
    }

    @Override
    public void onItemClick(final int position) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        // For shareStatus 1 the link gets a version query; custInfoId is added only when the item
        // needs login and the user is logged in. E.g. link L with version V gives
        // "L?custInfoId=<id>&&version=V" in that case, else "L?version=V".
        if (homeBannerList.get(position).getShareStatus() == 1) {//可分享

            if(homeBannerList.get(position).getNeedLogin() == 1 && spf.getBoolean("loginStatus",false) == true){
                intent.putExtra("url", homeBannerList.get(position).getLink()+"?custInfoId="+spf.getString("custInfoId","")+"&&version="+getAppVersionName(getActivity()));
            }else{
                intent.putExtra("url", homeBannerList.get(position).getLink()+"?version="+getAppVersionName(getActivity()));
            }
            // shareStatus is sent as a String, while needLogin is sent with its own type.
            intent.putExtra("shareStatus",homeBannerList.get(position).getShareStatus()+"");
            intent.putExtra("needLogin",homeBannerList.get(position).getNeedLogin());
            intent.putExtra("shareLink",homeBannerList.get(position).getShareLink());
            intent.putExtra("shareContent",homeBannerList.get(position).getShareContent());
            intent.putExtra("shareTitle",homeBannerList.get(position).getShareTitle());
            intent.putExtra("controlAddress",homeBannerList.get(position).getControlAddress());
        } else {//不可分享
            // Any other shareStatus opens the link unchanged, with no share extras.
            intent.putExtra("url", homeBannerList.get(position).getLink());
        }
        startActivity(intent);
    }

    /**
     * Returns the versionName of package com.garlelor.falcon, or "" when it is empty or the lookup
     * throws.
     */
    private String getAppVersionName(Context mContext){
        String name = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.garlelor.falcon", 0);
            name = pi.versionName;
            if (TextUtils.isEmpty(name)) {
                return "";
            }else{
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public void translateToolBar(float offset) {
            // The toolbar's alpha depends on the offset only while the header row is attached:
            // alpha = min(1, offset*0.5/200). E.g. offset 200 gives 0.5, so background alpha
            // round(127.5) = 128 and title alpha (int)127.5 = 127; offsets of 400 or more give
            // full opacity.
            float offsetCalculated = offset * 0.5f;
            View toolBarView = toolbar;
            float alpha;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder != null) {
                alpha = Math.min(1f, offsetCalculated / 200);
            }else {
                alpha = 1.0f;
            }
            Drawable background = toolBarView.getBackground();
            // The alpha is set on the toolbar's own background drawable, which is then assigned
            // back with the setter suited to the running API level.
            background.setAlpha(Math.round(alpha*255));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                toolbar.setBackground(background);
            } else {
                //noinspection deprecation
                toolbar.setBackgroundDrawable(background);
            }
            toolbar.setAlpha(alpha * 255f);
            // Clamps the title's alpha to at most 255 before it is packed into a white ARGB color.
            int a = Math.min(0xFF, (int) (alpha*255f));
            mToolbarTitle.setTextColor(Color.argb(a,0xFF, 0xFF, 0xFF));
    }

    /**
     * One shared formatter that keeps one decimal digit; field initializers run at construction,
     * so it is ready before any row is bound.
     */
    DecimalFormat df = new DecimalFormat("0.0");
}
