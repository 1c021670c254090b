/*
 * Keeps session and configuration values in memory for the whole app process, as an Application
 * subclass that every activity reaches by casting getApplication(). Almost every member is a plain
 * getter and setter over one field, with no checks and nothing written to storage, so the values
 * last only as long as the process. The exceptions are the activity list, which only grows, and
 * setUserEmail, which filters what it stores. Setting reads NewSetting and the activity list from
 * here.
 */
package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance exists per process, so a value set by one activity is seen by all later readers
 * until the process ends.
 */
public class PublicVarible extends Application {
    private String PubVar1,PubVar2;
    private String CompanyArea = "10000";//Default Compnay Area 10000
    private String ErrorMessage = "",IPServer="",DeviceID="",CompanyId,IPAddress="";
    /**
     * All four start at zero. Setting treats NewSetting as a mode: 1 fills its fields for editing,
     * 0 and 2 run a server check, and saving while in mode 1 moves it to 2.
     */
    private int Offset=0,Paging=0,NewSetting=0,AnnualLeaveLevel=0;
    private String TokenID,UserID,PassWD,AppPath="",ProjectPath="",GroupID;
    private int ErrorCode=0;
    private String FileAPI="";
    private Integer[] ArrayInt;
    private String[] ArrayStr;
    /**
     * titleBar starts null, while TitleBarDetail and DayApp start as empty strings, so readers
     * must handle null only for the first.
     */
    private String titleBar,TitleBarDetail="",DayApp="";
    private Class ClassTransaction,ClassDetail;
    /**
     * These flags are boxed Booleans: a setter given null stores it, and unboxing that value later
     * throws NullPointerException.
     */
    private Boolean SelfService = false;
    private List<Activity> MyActivity = new ArrayList<>();
    private String UserNik="-",UserName = "Java Consulting",KodeSPL="";
    private int OpenPersonalDashboard = 0;
    /**
     * OpenDashboard starts at 1 and OpenPersonalDashboard at 0.
     */
    private int OpenDashboard = 1;
    private String UserEmail="";
    private Boolean PayslipFirst = true,MenuRequest = false,MenuApproval=false;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context attached first, and must run before classes from
        // secondary dex files are loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void setPubVar2(String PubVar2) {
        this.PubVar2 = PubVar2;
    }

    public String getPubVar2() {
        return PubVar2;
    }

    public void setPubVar1(String pubVar1) {
        PubVar1 = pubVar1;
    }

    public String getPubVar1() {
        return PubVar1;
    }

    public void setTokenID(String Token){
        this.TokenID = Token;
    }
    public String getTokenID(){
        return TokenID;
    }
    public void setUserID(String x){
        this.UserID = x;
    }
    public String getUserID(){
        return UserID;
    }
    public void setDeviceID(String D){
        this.DeviceID=D;
    }
    public String getDeviceID(){
        return DeviceID;
    }
    public void setPassWD(String PWD){
        this.PassWD = PWD;
    }
    public String getPassWD(){
        return PassWD;
    }
    public void setCompArea(String compArea ){
        this.CompanyArea = compArea;
    }
    public String getCompArea(){
        return CompanyArea;
    }
    public void setKodeSPL(String K){
        this.KodeSPL=K;
    }
    public String getKodeSPL(){
        return KodeSPL;
    }
    /**
     * Returns the stored array itself, so changes a caller makes to its elements are seen by every
     * later reader; the same holds for getArrayStr.
     */
    public Integer[] getArrayInt(){
        return ArrayInt;
    }
    public void setArrayInt(Integer[] Arr){
        this.ArrayInt = Arr;
    }public String[] getArrayStr(){
        return ArrayStr;
    }
    public void setArrayStr(String[] Arr){
        this.ArrayStr = Arr;
    }
    public String getIPServer(){
        return IPServer;
    }
    public void setIPServer(String ips){
        this.IPServer = ips;
    }
    public String getIPAddress(){
        return IPAddress;
    }
    public void setIPAddress(String ip){
        this.IPAddress = ip;
    }
    public String getProjectPath(){
        return ProjectPath;
    }
    public void setProjectPath(String p){
        this.ProjectPath = p;
    }
    public String getAppPath(){
        return AppPath;
    }
    public void setAppPath(String p){
        this.AppPath = p;
    }
    public int getAnnualLeaveLevel(){
        return AnnualLeaveLevel;
    }
    public void setAnnualLeaveLevel(int Lv){
        this.AnnualLeaveLevel = Lv;
    }
    public String getFileAPI(){
        return FileAPI;
    }
    public void setFileAPI(String f){
        this.FileAPI = f;
    }
    public String getTitleBar() {
        return titleBar;
    }
    public void setTItleBar(String title) {
        this.titleBar = title;
    }
    public String getErrorMessage() {
        return ErrorMessage;
    }
    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }
    public int getErrorCode() {
        return ErrorCode;
    }
    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }
    public Class getClassTransaction() {
        return ClassTransaction;
    }
    public void setClassTransaction(Class ClassTransaction) {
        this.ClassTransaction = ClassTransaction;
    }
    public Class getClassDetail() {
        return ClassDetail;
    }
    /**
     * Writes ClassDetail whatever the parameter is called; ClassTransaction is left unchanged.
     */
    public void setClassDetail(Class ClassTransaction) {
        this.ClassDetail = ClassTransaction;
    }
    public String getTitleBarDetail() {
        return TitleBarDetail;
    }
    public void setTitleBarDetail(String TitleBarDetail) {
        this.TitleBarDetail = TitleBarDetail;
    }
    public String getDayApp() {
        return DayApp;
    }
    public void setDayApp(String DayApp) {
        this.DayApp = DayApp;
    }
    public int getOffset() {
        return Offset;
    }
    public void setOffset(int Offset) {
        this.Offset = Offset;
    }
    public int getPaging() {
        return Paging;
    }
    public void setPaging(int Paging) {
        this.Paging = Paging;
    }
    /**
     * Hands out the live list, so callers see and can change the same entries.
     */
    public List<Activity> getActivities() {
        return MyActivity;
    }
    /**
     * Appends rather than replaces, so each call adds one entry and the same activity can be added
     * more than once.
     */
    public void setActivities(Activity MyActivity) {
        this.MyActivity.add(MyActivity);
    }
    public int getNewSetting() {
        return NewSetting;
    }
    public void setNewSetting(int NewSetting) {
        this.NewSetting = NewSetting;
    }
    public Boolean getSelfService() {
        return SelfService;
    }
    public void setSelfService(Boolean SelfService) {
        this.SelfService = SelfService;
    }
    public void setOpenPersonalDashboard(int OpenPersonalDashboard){
        this.OpenPersonalDashboard = OpenPersonalDashboard;
    }
    public int getOpenPersonalDashboard(){
        return OpenPersonalDashboard;
    }
    public void setOpenDashboard(int OpenDashboard){
        this.OpenDashboard = OpenDashboard;
    }
    public int getOpenDashboard(){
        return OpenDashboard;
    }
    public void setUserNik(String UserNik){
        this.UserNik = UserNik;
    }
    public String getUserNik(){
        return UserNik;
    }
    public void setUserName(String UserName){
        this.UserName = UserName;
    }
    public String getUserName(){
        return UserName;
    }
    public void setPayslipFirst(Boolean PayslipFirst){
        this.PayslipFirst = PayslipFirst;
    }
    public Boolean getPayslipFirst(){
        return PayslipFirst;
    }
    public void setMenuRequest(Boolean MenuRequest){
        this.MenuRequest = MenuRequest;
    }
    public Boolean getMenuRequest(){
        return MenuRequest;
    }
    public void setMenuApproval(Boolean MenuApproval){
        this.MenuApproval = MenuApproval;
    }
    public Boolean getMenuApproval(){
        return MenuApproval;
    }
    public void setUserEmail(String UserEmail){
        // Only a real address replaces the stored one: "-", "" and "null" are ignored and the
        // previous value, or the initial empty string, remains. A null argument throws
        // NullPointerException at equals.
        if(!UserEmail.equals("-") && !UserEmail.equals("") && !UserEmail.equals("null")){
            this.UserEmail = UserEmail;
        }
    }
    public void setGroupID(String GroupID){
        this.GroupID = GroupID;
    }
    public String getGroupID(){
        return GroupID;
    }
    public String getUserEmail(){
        return UserEmail;
    }
    public String getCompanyId(){ return CompanyId;}
    public void setCompanyId(String CompanyId){this.CompanyId = CompanyId;}

}
