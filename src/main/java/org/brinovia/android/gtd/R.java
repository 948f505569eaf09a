package org.brinovia.android.gtd;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class array {
        public static final int categoryFilter=0x7f0a0002;
        public static final int categoryList=0x7f0a0001;
        public static final int msgItemsHumanReadableName=0x7f0a0003;
        public static final int msgItemsHumanReadableNameExtend=0x7f0a0004;
        public static final int priorityList=0x7f0a0000;
        public static final int repeatlist=0x7f0a0006;
        public static final int valueItemSize=0x7f0a0005;
    }
    public static final class attr {
        /**  Whether to display Lunar dates 
         */
        public static final int isShowLunar=0x7f010005;
        /**  Text color of days showed in gray before or after current month 
         */
        public static final int textColorOfInvisible=0x7f010001;
        /**  Text color of navigator's text 
         */
        public static final int textColorOfNavigator=0x7f010002;
        /**  Border and text color of Today's cell 
         */
        public static final int textColorOfToday=0x7f010004;
        /**  Text color of days showed in black, belong to current month 
         */
        public static final int textColorOfVisible=0x7f010000;
        /**  Text color of weekday name 
         */
        public static final int textColorOfWeekName=0x7f010003;
    }
    public static final class bool {
        public static final int isChinese=0x7f080001;
        public static final int isEnglish=0x7f080000;
    }
    public static final class color {
        public static final int transparent=0x7f060000;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int background=0x7f020001;
        public static final int background_finished_taged=0x7f020002;
        public static final int background_metal=0x7f020003;
        public static final int background_metal_notask_cal=0x7f020004;
        public static final int background_metal_notask_list=0x7f020005;
        public static final int background_taged=0x7f020006;
        public static final int ic_emergency=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int icon_doubletags=0x7f020009;
        public static final int icon_quit=0x7f02000a;
        public static final int icon_settings=0x7f02000b;
        public static final int icon_tag=0x7f02000c;
        public static final int icon_umbrella=0x7f02000d;
        public static final int selected=0x7f02000e;
        public static final int selected_finished_taged=0x7f02000f;
        public static final int selected_taged=0x7f020010;
        public static final int splash=0x7f020011;
        public static final int tab_bg_selected=0x7f020012;
        public static final int tab_bg_selector=0x7f020013;
        public static final int tab_bg_unselected=0x7f020014;
        public static final int tab_divider=0x7f020015;
        public static final int tab_done=0x7f020016;
        public static final int tab_help=0x7f020017;
        public static final int tab_settings=0x7f020018;
        public static final int tab_text_selector=0x7f020019;
        public static final int tab_todo=0x7f02001a;
        public static final int task_collapse=0x7f02001b;
        public static final int task_fold=0x7f02001c;
        public static final int task_item=0x7f02001d;
        public static final int task_item_done=0x7f02001e;
        public static final int task_item_done_orginal=0x7f02001f;
        public static final int task_repeat_item=0x7f020020;
        public static final int task_repeat_item_done=0x7f020021;
        public static final int widget_background=0x7f020022;
    }
    public static final class id {
        public static final int btnEditSimpleTaskCancel=0x7f0c0037;
        public static final int btnEditSimpleTaskOK=0x7f0c0036;
        public static final int calendarView=0x7f0c000f;
        public static final int calendar_view=0x7f0c000e;
        public static final int etDeadline=0x7f0c002f;
        public static final int etFromDate=0x7f0c0032;
        public static final int etRepeatSelector=0x7f0c002d;
        public static final int etSubject=0x7f0c0039;
        public static final int etToDate=0x7f0c0034;
        public static final int icon=0x7f0c003a;
        public static final int ivHelp=0x7f0c001b;
        public static final int layoutInHelp=0x7f0c001a;
        public static final int layoutInMain=0x7f0c0017;
        public static final int layoutInSimpleEdit=0x7f0c0027;
        public static final int layoutInTitle=0x7f0c0010;
        public static final int layoutWidgetMain=0x7f0c0014;
        public static final int llButtonsArea=0x7f0c0035;
        public static final int llDateRangeArea=0x7f0c0031;
        public static final int llNavigationBar=0x7f0c0003;
        public static final int llRepeatArea=0x7f0c002b;
        public static final int llSelectorNavigator=0x7f0c0004;
        public static final int llTodayNavigator=0x7f0c0008;
        public static final int lvTasks=0x7f0c0000;
        public static final int miCMAddTask=0x7f0c0046;
        public static final int miCMCancel=0x7f0c0045;
        public static final int miCMDeleteTask=0x7f0c0043;
        public static final int miCMDeleteTaskOfDate=0x7f0c0049;
        public static final int miCMEditTask=0x7f0c0042;
        public static final int miCMFinishTask=0x7f0c0041;
        public static final int miCMFinishTaskOfDate=0x7f0c0047;
        public static final int miCMUndoTask=0x7f0c0044;
        public static final int miCMUndoTaskOfDate=0x7f0c0048;
        public static final int miOMBackup=0x7f0c003c;
        public static final int miOMExit=0x7f0c0040;
        public static final int miOMHelp=0x7f0c003f;
        public static final int miOMRestore=0x7f0c003d;
        public static final int miOMSettings=0x7f0c003e;
        public static final int spCategory=0x7f0c0029;
        public static final int spRepeat=0x7f0c002c;
        public static final int tabsLayout=0x7f0c0018;
        public static final int tabsText=0x7f0c0019;
        public static final int text=0x7f0c003b;
        public static final int tlDays=0x7f0c000a;
        public static final int tlDecades=0x7f0c000d;
        public static final int tlMonths=0x7f0c000b;
        public static final int tlYears=0x7f0c000c;
        public static final int tvAuthor=0x7f0c001d;
        public static final int tvAuthorValue=0x7f0c001e;
        public static final int tvCategory=0x7f0c0028;
        public static final int tvConnector=0x7f0c0033;
        public static final int tvCustomTitle=0x7f0c0011;
        public static final int tvDateRange=0x7f0c0030;
        public static final int tvDeadline=0x7f0c002e;
        public static final int tvDummySelected=0x7f0c0002;
        public static final int tvEngSite=0x7f0c0023;
        public static final int tvEngSiteValue=0x7f0c0024;
        public static final int tvGotoToday=0x7f0c0009;
        public static final int tvMail=0x7f0c001f;
        public static final int tvMailValue=0x7f0c0020;
        public static final int tvMain=0x7f0c0012;
        public static final int tvNext=0x7f0c0007;
        public static final int tvNoTask=0x7f0c0001;
        public static final int tvNoTasksInWidget=0x7f0c0016;
        public static final int tvPrevious=0x7f0c0005;
        public static final int tvProductIntro=0x7f0c001c;
        public static final int tvRepeat=0x7f0c002a;
        public static final int tvSelector=0x7f0c0006;
        public static final int tvSite=0x7f0c0021;
        public static final int tvSiteValue=0x7f0c0022;
        public static final int tvSubject=0x7f0c0038;
        public static final int tvTasksInWidget=0x7f0c0015;
        public static final int tvVersion=0x7f0c0025;
        public static final int tvVersionValue=0x7f0c0026;
        public static final int tvVice=0x7f0c0013;
    }
    public static final class layout {
        public static final int alltasks=0x7f030000;
        public static final int calendar=0x7f030001;
        public static final int calendarsamplemain=0x7f030002;
        public static final int calendartab=0x7f030003;
        public static final int custom_title=0x7f030004;
        public static final int daycell=0x7f030005;
        public static final int dayrow=0x7f030006;
        public static final int decaderow=0x7f030007;
        public static final int gtdappwidget=0x7f030008;
        public static final int monthrow=0x7f030009;
        public static final int tabed_bottom_main=0x7f03000a;
        public static final int tabed_cust_bottom_main=0x7f03000b;
        public static final int tabed_cust_tab_bg=0x7f03000c;
        public static final int tabed_cust_top_main=0x7f03000d;
        public static final int tabed_help=0x7f03000e;
        public static final int tabed_settings=0x7f03000f;
        public static final int tabed_top_main=0x7f030010;
        public static final int taskeditor=0x7f030011;
        public static final int taskitem=0x7f030012;
        public static final int weekrow=0x7f030013;
        public static final int yearrow=0x7f030014;
    }
    public static final class menu {
        public static final int options_menu=0x7f0b0000;
        public static final int taskitemcm=0x7f0b0001;
        public static final int tasklistcm=0x7f0b0002;
    }
    public static final class string {
        public static final int app_name=0x7f09000d;
        public static final int help_Author=0x7f090000;
        public static final int help_AuthorValue=0x7f090001;
        public static final int help_Eng_Site=0x7f090006;
        public static final int help_Eng_SiteValue=0x7f090007;
        public static final int help_Mail=0x7f090002;
        public static final int help_MailValue=0x7f090003;
        public static final int help_Site=0x7f090004;
        public static final int help_SiteValue=0x7f090005;
        public static final int help_Version=0x7f090008;
        public static final int help_change_log=0x7f09000b;
        public static final int main_Help_tab_title=0x7f090009;
        public static final int main_Settings_tab_title=0x7f09000a;
        public static final int msgAlways=0x7f090076;
        public static final int msgAppName=0x7f090010;
        public static final int msgAppTitle=0x7f09000f;
        public static final int msgAuthor=0x7f090042;
        public static final int msgAuthorValue=0x7f090043;
        public static final int msgBackup=0x7f090067;
        public static final int msgBackupContinue=0x7f09006a;
        public static final int msgBackupData=0x7f090060;
        public static final int msgBackupFailHint=0x7f090069;
        public static final int msgBackupSuccHint=0x7f090068;
        public static final int msgBtnAddTask=0x7f090015;
        public static final int msgBtnMoreTasks=0x7f090014;
        public static final int msgCalendarView=0x7f090063;
        public static final int msgClearTasks=0x7f09002c;
        public static final int msgContextMenuHeader=0x7f09004c;
        public static final int msgCreateTaskError=0x7f090025;
        public static final int msgCreateTaskSuss=0x7f090026;
        public static final int msgDeadlineBeforeSchedule=0x7f09003f;
        public static final int msgDeleteDbfileFail=0x7f090072;
        public static final int msgDeleteTask=0x7f09002d;
        public static final int msgDeleteTaskError=0x7f090027;
        public static final int msgDeleteTaskHint=0x7f090073;
        public static final int msgDeleteTaskSuss=0x7f090028;
        public static final int msgEditSimpleTask=0x7f090021;
        public static final int msgEditSimpleTaskAdv=0x7f090022;
        public static final int msgEditSimpleTaskCancel=0x7f090024;
        public static final int msgEditSimpleTaskOK=0x7f090023;
        public static final int msgEditTask=0x7f09002f;
        public static final int msgEditTaskError=0x7f090029;
        public static final int msgEditTaskSuss=0x7f09002a;
        public static final int msgFinishTask=0x7f09002e;
        public static final int msgKeyAlarmInterval=0x7f09004f;
        public static final int msgKeyDaysNotifyInAdvance=0x7f090055;
        public static final int msgKeyDefaultDeadline=0x7f090059;
        public static final int msgKeyIsAlarm=0x7f09005d;
        public static final int msgKeyIsAlarmWhenEditTask=0x7f090052;
        public static final int msgKeyIsShowTimeoutTask=0x7f090033;
        public static final int msgKeySelectDefaultCategory=0x7f090039;
        public static final int msgKeySelectDefaultPriority=0x7f09003c;
        public static final int msgKeyTaskItemFontSize=0x7f090036;
        public static final int msgMail=0x7f090044;
        public static final int msgMailValue=0x7f090045;
        public static final int msgNoDoneTasks=0x7f09001b;
        public static final int msgNoOldVersion=0x7f090070;
        public static final int msgNoTodoTasks=0x7f09001a;
        public static final int msgNoWidgetTasks=0x7f09001c;
        public static final int msgNotificationContent=0x7f09004a;
        public static final int msgPleaseInputSubject=0x7f09003e;
        public static final int msgPreCategoryAlarm=0x7f09004d;
        public static final int msgPreCategoryGeneral=0x7f090031;
        public static final int msgPreCategoryTask=0x7f090057;
        public static final int msgProductIntro=0x7f090041;
        public static final int msgQuit=0x7f090030;
        public static final int msgRestore=0x7f09006b;
        public static final int msgRestoreContinue=0x7f09006e;
        public static final int msgRestoreData=0x7f090061;
        public static final int msgRestoreFailHint=0x7f09006d;
        public static final int msgRestoreSuccHint=0x7f09006c;
        public static final int msgSETWBackError=0x7f09002b;
        public static final int msgSite=0x7f090046;
        public static final int msgSiteValue=0x7f090047;
        public static final int msgSplashMessage=0x7f090066;
        public static final int msgStartupNotification=0x7f090049;
        public static final int msgSumAlarmInterval=0x7f090050;
        public static final int msgSumDaysNotifyInAdvance=0x7f090056;
        public static final int msgSumDefaultDeadlineOff=0x7f09005b;
        public static final int msgSumDefaultDeadlineOn=0x7f09005a;
        public static final int msgSumIsAlarm=0x7f09005e;
        public static final int msgSumIsAlarmWhenEditTask=0x7f090053;
        public static final int msgSumIsShowTimeoutTask=0x7f090034;
        public static final int msgSumSelectDefaultCategory=0x7f09003a;
        public static final int msgSumSelectDefaultPriority=0x7f09003d;
        public static final int msgSumTaskItemFontSize=0x7f090037;
        public static final int msgTabTitleDone=0x7f090017;
        public static final int msgTabTitleHelp=0x7f090019;
        public static final int msgTabTitleSettings=0x7f090018;
        public static final int msgTabTitleTodo=0x7f090016;
        public static final int msgTaskCategory=0x7f09001d;
        public static final int msgTaskDateRange=0x7f090074;
        public static final int msgTaskDeadline=0x7f09001f;
        public static final int msgTaskFilterHint=0x7f090011;
        public static final int msgTaskPriority=0x7f09001e;
        public static final int msgTaskRepeat=0x7f090065;
        public static final int msgTaskSubject=0x7f090020;
        public static final int msgTaskView=0x7f090064;
        public static final int msgTitleAlarmInterval=0x7f09004e;
        public static final int msgTitleDaysNotifyInAdvance=0x7f090054;
        public static final int msgTitleDefaultDeadline=0x7f090058;
        public static final int msgTitleIsAlarm=0x7f09005c;
        public static final int msgTitleIsAlarmWhenEditTask=0x7f090051;
        public static final int msgTitleIsShowTimeoutTask=0x7f090032;
        public static final int msgTitleSelectDefaultCategory=0x7f090038;
        public static final int msgTitleSelectDefaultPriority=0x7f09003b;
        public static final int msgTitleTaskItemFontSize=0x7f090035;
        public static final int msgTo=0x7f090075;
        public static final int msgUndoTask=0x7f09004b;
        public static final int msgUpgrade=0x7f09006f;
        public static final int msgUpgradeHint=0x7f090071;
        public static final int msgVersion=0x7f090048;
        public static final int msgWillBeEffectAfterReboot=0x7f090062;
        public static final int msgWillBeSupported=0x7f090040;
        public static final int msg_gotoToday=0x7f09000e;
        public static final int msg_quit=0x7f09000c;
        public static final int valueDefaultCategory=0x7f090012;
        public static final int valueDefaultItemSize=0x7f09005f;
        public static final int valueDefaultPriority=0x7f090013;
    }
    public static final class style {
        public static final int Day=0x7f07000b;
        public static final int Day_Main=0x7f070008;
        public static final int Day_Vice=0x7f070009;
        public static final int Decade=0x7f07000e;
        public static final int Month=0x7f07000c;
        public static final int Navigator=0x7f07000f;
        public static final int Style_BACKGROUND=0x7f070006;
        public static final int Style_BORDERLINE=0x7f070007;
        public static final int Style_Root=0x7f070004;
        public static final int Style_SELECTED=0x7f070005;
        public static final int Week=0x7f07000a;
        public static final int Year=0x7f07000d;
        /**  background of metal 
         */
        public static final int style_background_metal=0x7f070001;
        public static final int style_common=0x7f070002;
        public static final int style_tab=0x7f070003;
        public static final int theme_light_medium=0x7f070000;
    }
    public static final class styleable {
        public static final int[] CalendarView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**  Whether to display Lunar dates 
         */
        public static final int CalendarView_isShowLunar=5;
        /**  Text color of days showed in gray before or after current month 
         */
        public static final int CalendarView_textColorOfInvisible=1;
        /**  Text color of navigator's text 
         */
        public static final int CalendarView_textColorOfNavigator=2;
        /**  Border and text color of Today's cell 
         */
        public static final int CalendarView_textColorOfToday=4;
        /**  Text color of days showed in black, belong to current month 
         */
        public static final int CalendarView_textColorOfVisible=0;
        /**  Text color of weekday name 
         */
        public static final int CalendarView_textColorOfWeekName=3;
    };
    public static final class xml {
        public static final int gtdappwidgetprovider=0x7f050000;
        public static final int preferences=0x7f050001;
    }
}
