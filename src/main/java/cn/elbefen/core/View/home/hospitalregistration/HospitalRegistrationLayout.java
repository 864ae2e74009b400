/*
 * Shows a doctor's patient list for one chosen day, with a seven-slot week strip, a month title
 * and a pop-up calendar dialog for picking dates. Picking a date updates mSelectMonth and
 * mSelectDay and sends a per-day request through the presenter, whose answer fills the adapter or
 * shows the empty view; a date is picked by tapping a slot, by choosing a day in the dialog, or on
 * attach. Pull-to-refresh repeats the last request. EventBus messages reload the current week
 * after login, clear the list after logout, and fetch visit records whose details are merged into
 * matching list items.
 */
package cn.elbefen.core.View.home.hospitalregistration;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.elbefen.core.Adapter.HomeListItemAdapter;
import cn.elbefen.core.Module.VisitRecordCardList;
import cn.elbefen.core.Module.home.HomeMultipleItem;
import cn.elbefen.core.Module.home.HospitalRegistrationDataList;
import cn.elbefen.core.Module.home.PatientPerDayByDoctorDataItem;
import cn.elbefen.core.Net.Request.PatientPerDayByDoctorRequest;
import cn.elbefen.core.Net.Request.VisitRecordNumbersRequest;
import cn.elbefen.core.R;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.calendar.CalendarDateStatus;
import cn.elbefen.framework.calendar.CalendarSelectDay;
import cn.elbefen.framework.calendar.CalendarSelectWeek;
import cn.elbefen.framework.calendar.CustomCalendar;
import cn.elbefen.framework.calendar.CustomCalendarDialog;
import cn.elbefen.framework.mvp.BasicControlLayout;
import cn.elbefen.framework.utils.CalendarUtil;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HospitalRegistrationLayout extends BasicControlLayout<HospitalRegistrationContract.View, HospitalRegistrationContract.Presenter>
        implements HospitalRegistrationContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CustomCalendar.onClickListener,
        CustomCalendarDialog.TouchListener, IItemClickListener{

    /**
     * Stub for the empty-state layout; it is inflated at most once, on first need, into
     * mLayoutEmpty, which stays null until then.
     */
    protected ViewStub mStubEmpty;
    protected View mLayoutEmpty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeListItemAdapter mAdapter;

    private View mDateItem1;
    private View mDateItem2;
    private View mDateItem3;
    private View mDateItem4;
    private View mDateItem5;
    private View mDateItem6;
    private View mDateItem7;
    /**
     * Maps each of the seven slot view ids to its view so a click can find the tapped slot;
     * re-running initDateItem overwrites the same keys.
     */
    private Map<Integer,View> mDateItemMap = new HashMap<>();
    /**
     * The same seven slots in display order; index i lines up with daysList index i of the current
     * week, and updateDateItemNum requires the two sizes to be equal.
     */
    private List<View> mDaysList = new ArrayList<>();
    private TextView mCalendarData;
    private CustomCalendarDialog mCustomCalendarDialog;
    /**
     * Week last passed to updateDateItemNum; updateDateItem searches it to find the month of a
     * tapped slot.
     */
    private CalendarSelectWeek mCalendarSelectWeek;

    /**
     * Year-month text of the selected day as shown in the title; getMyPatientListByDate prefixes
     * it to the day number, so it must be set before that call.
     */
    private String mSelectMonth = "";
    /**
     * Date from CalendarUtil.str2Date2 for the last requested day; empty until the first request,
     * and onRefresh does nothing while it is empty.
     */
    private String mSelectDay = "";
    /**
     * Time in milliseconds of the last slot tap that was accepted.
     */
    private long mTouchDownPreTime = 0;

    public HospitalRegistrationLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public HospitalRegistrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public HospitalRegistrationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    @LayoutRes
    public static int getLayoutResId() {
        return R.layout.layout_homemaypatientlist;
    }

    /**
     * Inflates the layout into this view and sets up the list; the empty-state stub is only looked
     * up here and is inflated later by inflateEmptyStubIfNeeded.
     */
    public void initViews(@LayoutRes int resId) {
        inflate(getContext(), resId, this);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.view_image_list);
        mAdapter = new HomeListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mStubEmpty = findViewById(R.id.layout_empty);
    }

    /**
     * Throws if initViews has not found the stub yet; later calls reuse the inflated view, since a
     * ViewStub can be inflated only once.
     */
    private void inflateEmptyStubIfNeeded() {
        if (mStubEmpty == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
        }
    }

    private void showEmptyViewIfNeeded() {
        inflateEmptyStubIfNeeded();
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() == View.VISIBLE) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The full-date area opens the dialog, any of the seven slots selects that day, and the
        // two arrows move the dialog one month back (-1) or forward (1).
        if(R.id.view_full_date==v.getId()){
            showCustomCalendarDialog();
        }else if(R.id.date_item1==v.getId()||
                R.id.date_item2==v.getId()||
                R.id.date_item3==v.getId()||
                R.id.date_item4==v.getId()||
                R.id.date_item5==v.getId()||
                R.id.date_item6==v.getId()||
                R.id.date_item7==v.getId()){
            updateDateItem(v.getId());
        }else if(R.id.calendar_row_left==v.getId()){
            calendarMonthChange(-1);
        }else if(R.id.calendar_row_right==v.getId()){
            calendarMonthChange(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is attached and the bus registered before initDateItem, because
        // initDateItem loads the current week and sends the first request.
        getPresenter().attachView(this);
        EventBus.getDefault().register(this);
        initDateItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getPresenter().detachView(true);
        // Keeps registration paired with onAttachedToWindow; EventBus rejects registering a
        // subscriber twice, so a later re-attach depends on this.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public HospitalRegistrationContract.Presenter createPresenter() {
        return new HospitalRegistrationPresenter();
    }

    @Override
    public void onRefresh() {
        // Runs only once a day has been requested; it re-sends the request for mSelectDay with the
        // logged-in doctor's id and hides the empty view while loading.
        if(!TextUtils.isEmpty(mSelectDay) && getPresenter() != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            hideEmptyView();
            getPresenter().getPatientListPerDayByDoctor(new PatientPerDayByDoctorRequest(mSelectDay, ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId));
        }
    }

    @Override
    public void onItemClick(View view, int position, Object object) {

    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        // After login the strip is rebuilt for the week of today, which also requests the list for
        // the slot at index 3; after logout the list is cleared and the empty view shown.
        if("MSG_USER_LOGIN_SUCESS".equals(event.getMsg())){
            updateDateItemNum(CalendarUtil.getWeekDaysList(new Date()));
        }else if("MSG_USER_LOGOUT_SUCCESS".equals(event.getMsg())){
            showEmptyViewIfNeeded();
            mAdapter.UpdateHospitalRegistrationList(null);
        }else if("MSG_REFRESH_WEBVIEW_CALL_GETPATIENT_MYPATIENT".equals(event.getMsg())){
            // The event's context is taken as one visit number; the reply arrives in
            // onUpdateVisitRecordNumbersList and is merged into the items already shown.
            if(getPresenter() != null){
                VisitRecordNumbersRequest requst = new VisitRecordNumbersRequest();
                requst.visitNumbers.add((String)event.getContext());
                getPresenter().getVisitRecordByVisitNumbers(requst);
            }
        }
    }

    @Override
    public void onLeftRowClick() {
        calendarMonthChange(-1);
    }

    @Override
    public void onRightRowClick() {
        calendarMonthChange(1);
    }

    @Override
    public void onDayClick(int type, String date, CalendarDateStatus calendarDateStatus) {
        // The dialog closes and the week holding the chosen date is rebuilt; updateDateItemNum
        // then selects the slot at index 3 and requests its list.
        mCustomCalendarDialog.dismiss();
        updateDateItemNum(CalendarUtil.getWeekDaysList(CalendarUtil.str2Date(date)));
    }

    @Override
    public void onOutsideTouch() {
        // Touching outside the dialog undoes month browsing: the title set by onTitleChange and
        // the dialog's month both return to mSelectMonth.
        mCalendarData.setText(mSelectMonth);
        mCustomCalendarDialog.setCalendarDateStatus(mSelectMonth);
    }

    @Override
    public void onTitleChange(String title) {
        mCalendarData.setText(title);
    }

    /**
     * Wires every clickable part of the header and fills the slot map and ordered list; clearing
     * mDaysList first keeps it at seven entries when the view is attached again.
     */
    private void initDateItem(){
        findViewById(R.id.view_full_date).setOnClickListener(this);
        mCalendarData = (TextView) findViewById(R.id.calendar_month_data);
        mCalendarData.setOnClickListener(this);
        findViewById(R.id.calendar_row_left).setOnClickListener(this);
        findViewById(R.id.calendar_row_right).setOnClickListener(this);

        mDateItem1 = (View)findViewById(R.id.date_item1);
        mDateItem1.setOnClickListener(this);
        mDateItem2 = (View)findViewById(R.id.date_item2);
        mDateItem2.setOnClickListener(this);
        mDateItem3 = (View)findViewById(R.id.date_item3);
        mDateItem3.setOnClickListener(this);
        mDateItem4 = (View)findViewById(R.id.date_item4);
        mDateItem4.setOnClickListener(this);
        mDateItem5 = (View)findViewById(R.id.date_item5);
        mDateItem5.setOnClickListener(this);
        mDateItem6 = (View)findViewById(R.id.date_item6);
        mDateItem6.setOnClickListener(this);
        mDateItem7 = (View)findViewById(R.id.date_item7);
        mDateItem7.setOnClickListener(this);

        mDateItemMap.put(R.id.date_item1,mDateItem1);
        mDateItemMap.put(R.id.date_item2,mDateItem2);
        mDateItemMap.put(R.id.date_item3,mDateItem3);
        mDateItemMap.put(R.id.date_item4,mDateItem4);
        mDateItemMap.put(R.id.date_item5,mDateItem5);
        mDateItemMap.put(R.id.date_item6,mDateItem6);
        mDateItemMap.put(R.id.date_item7,mDateItem7);
        mDaysList.clear();
        mDaysList.add(mDateItem1);
        mDaysList.add(mDateItem2);
        mDaysList.add(mDateItem3);
        mDaysList.add(mDateItem4);
        mDaysList.add(mDateItem5);
        mDaysList.add(mDateItem6);
        mDaysList.add(mDateItem7);

        updateDateItemNum(CalendarUtil.getWeekDaysList(new Date()));
    }

    /**
     * Creates the dialog on first use with a height of the device height minus this view's top on
     * screen plus 1 dp, and opens it 1 dp below that top; a 1920 px screen, a top at 300 px and 1
     * dp = 3 px give height 1623 and y 303.
     */
    private void showCustomCalendarDialog(){
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        if(mCustomCalendarDialog == null){
            mCustomCalendarDialog = new CustomCalendarDialog(getContext(), this, DisplayUtil.getDeviceHeight(getContext())-location[1]+DisplayUtil.dipToPixels(getContext(), 1));
            mCustomCalendarDialog.setOnClickListener(this);
            mCustomCalendarDialog.setOnTouchListener(this);
        }
        // The dialog opens on the selected month, or on the current month while nothing has been
        // selected.
        mCustomCalendarDialog.setCalendarDateStatus(TextUtils.isEmpty(mSelectMonth)?CalendarUtil.getMonthStr(new Date()):mSelectMonth);
        mCustomCalendarDialog.showDialog(location[0], location[1]+DisplayUtil.dipToPixels(getContext(), 1), null);
    }

    /**
     * type is -1 for the previous month and 1 for the next; the dialog is created and shown first
     * if needed, so an arrow tap with the dialog closed opens it and then shifts it.
     */
    private void calendarMonthChange(int type){
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        if(mCustomCalendarDialog == null){
            mCustomCalendarDialog = new CustomCalendarDialog(getContext(), this, DisplayUtil.getDeviceHeight(getContext())-location[1]+DisplayUtil.dipToPixels(getContext(), 1));
            mCustomCalendarDialog.setOnClickListener(this);
            mCustomCalendarDialog.setOnTouchListener(this);
        }
        if(!mCustomCalendarDialog.isShowing()) {
            mCustomCalendarDialog.showDialog(location[0], location[1]+DisplayUtil.dipToPixels(getContext(), 1), null);
        }
        mCustomCalendarDialog.calendarMonthChange(type);
    }

    /**
     * Stores the week even when it is unusable, but redraws only when its day count is non-zero
     * and equals the slot count; before initDateItem mDaysList is empty, so nothing is drawn.
     */
    private void updateDateItemNum(CalendarSelectWeek calendarSelectWeek){
        mCalendarSelectWeek = calendarSelectWeek;
        if(calendarSelectWeek!=null&&(calendarSelectWeek.daysList.size()>0)&&calendarSelectWeek.daysList.size()==mDaysList.size()){
            for(int i=0;i<calendarSelectWeek.daysList.size();i++){
                TextView viewWeek = (TextView)mDaysList.get(i).findViewById(R.id.mypatient_date_week);
                TextView viewNum = (TextView)mDaysList.get(i).findViewById(R.id.mypatient_date_num);
                CalendarSelectDay calendarSelectDay = calendarSelectWeek.daysList.get(i);
                // The slot at index 3 is the selected one: white text, selected state, and its
                // dayOfYM as title and mSelectMonth, set before the request because
                // getMyPatientListByDate concatenates it.
                if (3 == i) {
                    SpannableString textWeek = new SpannableString(calendarSelectDay.dayOfWeek);
                    textWeek.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, textWeek.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewWeek.setText(textWeek);
                    SpannableString textNum = new SpannableString(calendarSelectDay.dayOfDate);
                    textNum.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, textNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewNum.setText(textNum);
                    mDaysList.get(i).findViewById(R.id.mypatient_date).setSelected(true);

                    mCalendarData.setText(calendarSelectDay.dayOfYM);
                    mSelectMonth = calendarSelectDay.dayOfYM;
                    getMyPatientListByDate(viewNum.getText().toString());
                }else{
                    SpannableString textWeek = new SpannableString(calendarSelectDay.dayOfWeek);
                    textWeek.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, textWeek.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewWeek.setText(textWeek);
                    SpannableString textNum = new SpannableString(calendarSelectDay.dayOfDate);
                    textNum.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, textNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewNum.setText(textNum);
                    mDaysList.get(i).findViewById(R.id.mypatient_date).setSelected(false);
                }
            }
        }
    }

    /**
     * Taps within 600 ms of the last accepted one are ignored, and only accepted taps move
     * mTouchDownPreTime, so a burst of taps is dropped until 600 ms after its first.
     */
    private void updateDateItem(int id){
        if((System.currentTimeMillis()-mTouchDownPreTime)>600) {  //快速点击时间间隔600ms
            mTouchDownPreTime = System.currentTimeMillis();

            // Every slot is first reset to dark gray and unselected by re-coloring the text it
            // already shows, which clears the previous selection whichever slot held it.
            for(View view:mDateItemMap.values()){
                SpannableString textWeek = new SpannableString(((TextView)view.findViewById(R.id.mypatient_date_week)).getText());
                textWeek.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, textWeek.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)view.findViewById(R.id.mypatient_date_week)).setText(textWeek);
                SpannableString textNum = new SpannableString(((TextView)view.findViewById(R.id.mypatient_date_num)).getText());
                textNum.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, textNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)view.findViewById(R.id.mypatient_date_num)).setText(textNum);
                view.findViewById(R.id.mypatient_date).setSelected(false);
            }

            View selectView = mDateItemMap.get(id);
            if(selectView!=null) {
                SpannableString textWeek = new SpannableString(((TextView) selectView.findViewById(R.id.mypatient_date_week)).getText());
                textWeek.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, textWeek.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) selectView.findViewById(R.id.mypatient_date_week)).setText(textWeek);
                // The tapped slot's day number is kept as a string; it is matched against the
                // week, parsed with Integer.valueOf for the dialog, and sent in the request.
                String strSelectNum = ((TextView) selectView.findViewById(R.id.mypatient_date_num)).getText().toString();
                SpannableString textNum = new SpannableString(strSelectNum);
                textNum.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, textNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) selectView.findViewById(R.id.mypatient_date_num)).setText(textNum);
                selectView.findViewById(R.id.mypatient_date).setSelected(true);

                // The first day in the stored week whose dayOfDate equals that number supplies the
                // month, so in a week crossing into a new month each day takes its own dayOfYM;
                // with no match mSelectMonth keeps its old value.
                for(int i=0;i<mCalendarSelectWeek.daysList.size();i++){
                    CalendarSelectDay calendarSelectDay = mCalendarSelectWeek.daysList.get(i);
                    if(calendarSelectDay!=null&&(calendarSelectDay.dayOfDate.equals(strSelectNum))){
                        mCalendarData.setText(calendarSelectDay.dayOfYM);
                        mSelectMonth = calendarSelectDay.dayOfYM;
                        // Creates the dialog here if it has never been opened, so its selected
                        // month and day stay in step with the strip.
                        if(mCustomCalendarDialog == null){
                            int[] location = new int[2];
                            this.getLocationOnScreen(location);
                            mCustomCalendarDialog = new CustomCalendarDialog(getContext(), this, DisplayUtil.getDeviceHeight(getContext())-location[1]+DisplayUtil.dipToPixels(getContext(), 1));
                            mCustomCalendarDialog.setOnClickListener(this);
                            mCustomCalendarDialog.setOnTouchListener(this);
                        }
                        mCustomCalendarDialog.setCalendarSelectMonthAndDay(mSelectMonth, Integer.valueOf(strSelectNum));
                        break;
                    }
                }

                getMyPatientListByDate((((TextView) selectView.findViewById(R.id.mypatient_date_num)).getText()).toString());
            }
        }
    }

    /**
     * Builds the date from mSelectMonth, the day number and the suffix 日, parses it into
     * mSelectDay for later refreshes, and asks the presenter for that day's patients with the
     * logged-in doctor's id.
     */
    private void getMyPatientListByDate(String strDay){
        mSelectDay = CalendarUtil.str2Date2(mSelectMonth+strDay+"日");
        if(getPresenter() != null) {
            getPresenter().getPatientListPerDayByDoctor(new PatientPerDayByDoctorRequest(mSelectDay, ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId));
        }
    }

    @Override
    public void onPatientListPerDayByDoctor(HospitalRegistrationDataList mMyPatientListDataList) {
        // The spinner stops and the list is cleared first, so an earlier day's patients never stay
        // on screen under a new result.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.UpdateHospitalRegistrationList(null);
        // A list can show only when ApplicationImpl.getCerStatus() returns 5; any other value
        // shows the empty view. A null result leaves both the list and the empty view hidden,
        // while an empty list shows the empty view.
        if (5 == ApplicationImpl.getCerStatus()) {
            hideEmptyView();
            if(mMyPatientListDataList != null) {
                if (mMyPatientListDataList.mList.size() > 0) {
                    mAdapter.UpdateHospitalRegistrationList(mMyPatientListDataList);
                } else {
                    showEmptyViewIfNeeded();
                }
            }
        }else{
            showEmptyViewIfNeeded();
        }
    }

    @Override
    public void onUpdateVisitRecordNumbersList(VisitRecordCardList mVisitRecordCardList) {
        // Does nothing when the reply has no records; the reply itself must not be null.
        if(mAdapter != null && mVisitRecordCardList.data.size()>0){
            String visitNumber, visitNumberSrc;
            List<HomeMultipleItem> lists = mAdapter.getData();
            // Each returned record is matched to the first shown item with the same visitNumber,
            // and that item's department, disease, organization, age, sex and status are
            // overwritten in place; a record with no match is skipped.
            for(int i=0; i<mVisitRecordCardList.data.size(); i++){
                visitNumber = mVisitRecordCardList.data.get(i).visitNumber;
                for(int j=0; j<lists.size(); j++){
                    visitNumberSrc = (lists.get(j)).getPatientPerDayByDoctorDataItem().visitNumber;
                    if(visitNumber.equals(visitNumberSrc)){
                        VisitRecordCardList.VisitRecordCardInfo mVisitRecordCardInfoSrc = mVisitRecordCardList.data.get(i);
                        PatientPerDayByDoctorDataItem mPatientPerDayByDoctorDataItem = (lists.get(j)).getPatientPerDayByDoctorDataItem();
                        mPatientPerDayByDoctorDataItem.deptName = mVisitRecordCardInfoSrc.tenantDeptName;
                        mPatientPerDayByDoctorDataItem.diseaseName = mVisitRecordCardInfoSrc.diseaseName;
                        mPatientPerDayByDoctorDataItem.organName = mVisitRecordCardInfoSrc.orgName;
                        mPatientPerDayByDoctorDataItem.patientAge = mVisitRecordCardInfoSrc.patientAge;
                        mPatientPerDayByDoctorDataItem.patientSex = mVisitRecordCardInfoSrc.patientSex;
                        mPatientPerDayByDoctorDataItem.status = mVisitRecordCardInfoSrc.status;
                        break;
                    }
                }
            }
            // A single notifyDataSetChanged after all merges redraws the items, because they were
            // edited directly rather than replaced in the adapter.
            mAdapter.notifyDataSetChanged();
        }
    }
}
