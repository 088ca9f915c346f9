package com.sc.wattconfig;

public final class R {
    public static final class array {
        public static final int diExpertCombiResetItems=0x7f090005;
        public static final int diExpertPriorityCountItems=0x7f090009;
        public static final int diFBStatesInputs=0x7f090007;
        public static final int diInputsDirectionItems=0x7f090002;
        public static final int diInputsPhasesItems=0x7f090001;
        public static final int diInputsRegulationItems=0x7f090000;
        public static final int diSchedulesModes=0x7f090006;
        public static final int diSetOutFunctionItems=0x7f090003;
        public static final int diSetOutPriorityItems=0x7f090004;
        public static final int diSetOutPhaseItems=0x7f090008;
    }
    public static final class attr {
        public static final int alignmentMode=0x7f010004;
        public static final int columnCount=0x7f010002;
        public static final int columnOrderPreserved=0x7f010006;
        public static final int layout_column=0x7f010009;
        public static final int layout_columnSpan=0x7f01000a;
        public static final int layout_gravity=0x7f01000b;
        public static final int layout_row=0x7f010007;
        public static final int layout_rowSpan=0x7f010008;
        public static final int orientation=0x7f010000;
        public static final int rowCount=0x7f010001;
        public static final int rowOrderPreserved=0x7f010005;
        public static final int useDefaultMargins=0x7f010003;
    }
    public static final class color {
        public static final int background=0x7f070001;
        public static final int black=0x7f070000;
        public static final int chartEmpty=0x7f070010;
        public static final int chartLtCons=0x7f07000f;
        public static final int chartNtCons=0x7f07000e;
        public static final int chartProduced=0x7f070011;
        public static final int chartSelfCons=0x7f07000d;
        public static final int chartSurplus=0x7f070012;
        public static final int darkHighlight=0x7f07000a;
        public static final int headerBkg=0x7f070005;
        public static final int highlight=0x7f070008;
        public static final int inactive=0x7f070009;
        public static final int tableBkgZebra1=0x7f07000b;
        public static final int tableBkgZebra2=0x7f07000c;
        public static final int textError=0x7f070006;
        public static final int textSuccess=0x7f070007;
        public static final int valueCommon=0x7f070003;
        public static final int valueImportant=0x7f070002;
        public static final int valueProduction=0x7f070004;
    }
    public static final class dimen {
        public static final int default_gap=0x7f060000;
        public static final int paddingExtraTiny=0x7f060002;
        public static final int paddingLabel=0x7f060001;
        public static final int paddingLarge=0x7f060006;
        public static final int paddingMedium=0x7f060005;
        public static final int paddingSmall=0x7f060004;
        public static final int paddingTiny=0x7f060003;
    }
    public static final class drawable {
        public static final int appwidget_dark_bg=0x7f020000;
        public static final int bkg_frame=0x7f020001;
        public static final int bkg_header=0x7f020002;
        public static final int bkg_tab=0x7f020003;
        public static final int cb_state=0x7f020004;
        public static final int dev_rele=0x7f020005;
        public static final int dev_ssr=0x7f020006;
        public static final int dev_triac=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int led_blue=0x7f020009;
        public static final int led_gray=0x7f02000a;
        public static final int led_green=0x7f02000b;
        public static final int led_pink=0x7f02000c;
        public static final int led_red=0x7f02000d;
        public static final int status_connected=0x7f02000e;
        public static final int status_disconnected=0x7f02000f;
        public static final int status_writing=0x7f020010;
        public static final int widget_preview=0x7f020011;
    }
    public static final class id {
        public static final int alignBounds=0x7f050002;
        public static final int alignMargins=0x7f050003;
        public static final int bottom=0x7f050005;
        public static final int center=0x7f05000c;
        public static final int center_horizontal=0x7f05000a;
        public static final int center_vertical=0x7f050008;
        public static final int clip_horizontal=0x7f05000f;
        public static final int clip_vertical=0x7f05000e;
        public static final int end=0x7f050011;
        public static final int fill=0x7f05000d;
        public static final int fill_horizontal=0x7f05000b;
        public static final int fill_vertical=0x7f050009;
        public static final int left=0x7f050006;
        public static final int right=0x7f050007;
        public static final int start=0x7f050010;
        public static final int top=0x7f050004;
        public static final int horizontal=0x7f050000;
        public static final int vertical=0x7f050001;
        public static final int barLegend=0x7f050016;
        public static final int btnSetOutTest=0x7f050078;
        public static final int btnStatsMonth=0x7f050092;
        public static final int btnStatsWeek=0x7f050091;
        public static final int btnStatsYear=0x7f050093;
        public static final int buttonBar=0x7f050090;
        public static final int checkFBInputsZero1=0x7f050031;
        public static final int checkFBInputsZero2=0x7f050033;
        public static final int checkFBInputsZero3=0x7f050035;
        public static final int checkScheduleEnergy=0x7f05008d;
        public static final int checkScheduleLT=0x7f05008c;
        public static final int checkSetMiscDateTime=0x7f050052;
        public static final int checkSetMiscFanStandby=0x7f050054;
        public static final int checkSetMiscUseSummerTime=0x7f050053;
        public static final int checkSetOutCombiFull=0x7f050076;
        public static final int checkSetOutCombiWatt=0x7f050074;
        public static final int checkSetOutInverted=0x7f050077;
        public static final int chartContainer=0x7f050017;
        public static final int container=0x7f050079;
        public static final int editExpertCombiDelay=0x7f05002a;
        public static final int editExpertCombiLimit=0x7f05002b;
        public static final int editExpertPowerOffset=0x7f050029;
        public static final int editExpertTempFan=0x7f05002c;
        public static final int editExpertTempMax=0x7f05002d;
        public static final int editFBInputsEnergy1=0x7f050030;
        public static final int editFBInputsEnergy2=0x7f050032;
        public static final int editFBInputsEnergy3=0x7f050034;
        public static final int editFBInputsPulses1=0x7f050036;
        public static final int editFBInputsPulses2=0x7f050037;
        public static final int editFBInputsPulses3=0x7f050038;
        public static final int editInputsRatio1=0x7f050047;
        public static final int editInputsRatio2=0x7f050048;
        public static final int editLoginPassword=0x7f050027;
        public static final int editLoginUserName=0x7f050026;
        public static final int editScheduleLimit=0x7f05008e;
        public static final int editSetMiscDevName=0x7f05004f;
        public static final int editSetMiscGeoLat=0x7f050050;
        public static final int editSetMiscGeoLong=0x7f050051;
        public static final int editSetOutCombiWatt=0x7f050075;
        public static final int editSetOutDelayOff=0x7f050071;
        public static final int editSetOutDelayOn=0x7f05006f;
        public static final int editSetOutLabel=0x7f050062;
        public static final int editSetOutMaxPower=0x7f050068;
        public static final int editSetOutMinPower=0x7f05006a;
        public static final int editSetOutPWMDelay=0x7f05006d;
        public static final int editSetOutPWMIComp=0x7f05006c;
        public static final int editSetOutPower=0x7f050066;
        public static final int editSetOutPrepend=0x7f050073;
        public static final int fragmentExpert=0x7f0500a1;
        public static final int fragmentFBInputs=0x7f0500a0;
        public static final int fragmentFBStates=0x7f05009b;
        public static final int fragmentInputs=0x7f05009f;
        public static final int fragmentMiscInfo=0x7f05009e;
        public static final int fragmentMiscSetup=0x7f0500a2;
        public static final int fragmentOutputs=0x7f05009d;
        public static final int fragmentOverview=0x7f05009a;
        public static final int fragmentSchedules=0x7f0500a3;
        public static final int fragmentStates=0x7f05009c;
        public static final int fragmentStats=0x7f0500a4;
        public static final int groupActivityIcons=0x7f0500a7;
        public static final int groupOutputDeviceDesc=0x7f0500a5;
        public static final int groupPhase=0x7f050094;
        public static final int groupSchedRelay1=0x7f05005c;
        public static final int groupSchedRelay2=0x7f05005f;
        public static final int groupSchedSsr1=0x7f05005d;
        public static final int groupSchedSsr2=0x7f050060;
        public static final int groupSchedTriac1=0x7f05005b;
        public static final int groupSchedTriac2=0x7f05005e;
        public static final int groupSchedule1=0x7f050085;
        public static final int groupSchedule2=0x7f050086;
        public static final int groupSchedule3=0x7f050087;
        public static final int groupSchedule4=0x7f050088;
        public static final int groupStatsFB=0x7f05007f;
        public static final int groupStatsOutputs=0x7f05007c;
        public static final int groupStatsPhaseL1=0x7f05007d;
        public static final int groupStatsPhaseL2=0x7f05007b;
        public static final int groupStatsPhaseL3=0x7f05007e;
        public static final int groupStatsPhaseSum=0x7f05007a;
        public static final int iconConnection=0x7f05001d;
        public static final int iconWriting=0x7f05001c;
        public static final int imageChart=0x7f0500ad;
        public static final int imageOutputLed1=0x7f050080;
        public static final int imageOutputLed2=0x7f050081;
        public static final int imageOutputLed3=0x7f050082;
        public static final int imageOutputLed4=0x7f050083;
        public static final int main=0x7f0500aa;
        public static final int mainLayout=0x7f050018;
        public static final int menuAbout=0x7f0500b2;
        public static final int menuLoad=0x7f0500ae;
        public static final int menuSave=0x7f0500af;
        public static final int menuSettings=0x7f0500b1;
        public static final int menuSwitchProfile=0x7f0500b0;
        public static final int pageIndicator1=0x7f05001f;
        public static final int pageIndicator2=0x7f050020;
        public static final int pageIndicator3=0x7f050021;
        public static final int pageIndicator4=0x7f050022;
        public static final int pageIndicator5=0x7f050023;
        public static final int pageIndicator6=0x7f050024;
        public static final int panelPageIndicator=0x7f05001e;
        public static final int panelStatus=0x7f050019;
        public static final int rowSetOutDelayOff=0x7f050070;
        public static final int rowSetOutDelayOn=0x7f05006e;
        public static final int rowSetOutMaxPower=0x7f050067;
        public static final int rowSetOutMinPower=0x7f050069;
        public static final int rowSetOutPWMIComp=0x7f05006b;
        public static final int rowSetOutPrepend=0x7f050072;
        public static final int spinnerExpertCombiReset=0x7f05002e;
        public static final int spinnerFBInputSource1=0x7f050039;
        public static final int spinnerFBInputSource2=0x7f05003a;
        public static final int spinnerFBInputSource3=0x7f05003b;
        public static final int spinnerInputsL1Direction=0x7f050044;
        public static final int spinnerInputsL2Direction=0x7f050045;
        public static final int spinnerInputsL3Direction=0x7f050046;
        public static final int spinnerInputsPhases=0x7f050043;
        public static final int spinnerInputsRegulation=0x7f050042;
        public static final int spinnerScheduleMode=0x7f050089;
        public static final int spinnerSetOutFunction=0x7f050063;
        public static final int spinnerSetOutPhase=0x7f050065;
        public static final int spinnerSetOutPriority=0x7f050064;
        public static final int statusIconsPanel=0x7f05001b;
        public static final int table=0x7f050028;
        public static final int tagColorIndication=0x7f050015;
        public static final int tagEditHelper=0x7f050014;
        public static final int tagHours=0x7f050012;
        public static final int tagMinutes=0x7f050013;
        public static final int textExpertResetTime=0x7f05002f;
        public static final int textFBStatesFB1Energy=0x7f05003d;
        public static final int textFBStatesFB1Power=0x7f05003c;
        public static final int textFBStatesFB2Energy=0x7f05003f;
        public static final int textFBStatesFB2Power=0x7f05003e;
        public static final int textFBStatesFB3Energy=0x7f050041;
        public static final int textFBStatesFB3Power=0x7f050040;
        public static final int textInfo=0x7f0500ac;
        public static final int textMiscCombiWATTStartup=0x7f05004b;
        public static final int textMiscFanPower=0x7f05004c;
        public static final int textMiscFirmwareVersion=0x7f05004e;
        public static final int textMiscRegulatorDate=0x7f050049;
        public static final int textMiscRegulatorTime=0x7f05004a;
        public static final int textMiscSunriseToday=0x7f05004d;
        public static final int textOutputsDevName=0x7f0500a6;
        public static final int textOutputsLoad=0x7f0500a8;
        public static final int textOutputsSupply=0x7f0500a9;
        public static final int textOverviewConfigObjectName=0x7f050055;
        public static final int textOverviewL1=0x7f050056;
        public static final int textOverviewL2=0x7f050057;
        public static final int textOverviewL3=0x7f050058;
        public static final int textOverviewSum=0x7f050059;
        public static final int textOverviewTemp=0x7f05005a;
        public static final int textScheduleDevName=0x7f050084;
        public static final int textScheduleTimeFrom=0x7f05008a;
        public static final int textScheduleTimeTo=0x7f05008b;
        public static final int textSetOutDevice=0x7f050061;
        public static final int textStatsCurrentDay=0x7f05008f;
        public static final int textStatsPhaseConsumptionLT=0x7f050097;
        public static final int textStatsPhaseConsumptionNT=0x7f050096;
        public static final int textStatsPhaseConsumptionSelf=0x7f050099;
        public static final int textStatsPhaseProduction=0x7f050098;
        public static final int textStatsPhaseSurplus=0x7f050095;
        public static final int textStatus=0x7f05001a;
        public static final int textTitle=0x7f0500ab;
        public static final int viewPager=0x7f050025;
    }
    public static final class layout {
        public static final int activity_charts=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int dialog_login=0x7f030002;
        public static final int fragment_expert=0x7f030003;
        public static final int fragment_fbinputs=0x7f030004;
        public static final int fragment_fbstates=0x7f030005;
        public static final int fragment_inputs=0x7f030006;
        public static final int fragment_miscinfo=0x7f030007;
        public static final int fragment_miscsetup=0x7f030008;
        public static final int fragment_outputs=0x7f030009;
        public static final int fragment_overview=0x7f03000a;
        public static final int fragment_schedules=0x7f030029;
        public static final int fragment_schedules_dual=0x7f03000b;
        public static final int fragment_schedules_single=0x7f03000c;
        public static final int fragment_setupoutput=0x7f03000d;
        public static final int fragment_states=0x7f03000e;
        public static final int fragment_stats=0x7f03002a;
        public static final int fragment_stats_dual=0x7f03000f;
        public static final int fragment_stats_single=0x7f030010;
        public static final int group_output_activity=0x7f030011;
        public static final int group_sched_device=0x7f030012;
        public static final int group_schedule=0x7f030013;
        public static final int group_stats_day=0x7f030014;
        public static final int group_stats_fb=0x7f030015;
        public static final int group_stats_modes_bar=0x7f030016;
        public static final int group_stats_outputs=0x7f030017;
        public static final int group_stats_phase=0x7f030018;
        public static final int screen1=0x7f030025;
        public static final int screen1_dual=0x7f030019;
        public static final int screen1_single=0x7f03001a;
        public static final int screen2=0x7f030026;
        public static final int screen2_dual=0x7f03001b;
        public static final int screen2_single=0x7f03001c;
        public static final int screen3=0x7f030027;
        public static final int screen3_dual=0x7f03001d;
        public static final int screen3_single=0x7f03001e;
        public static final int screen4=0x7f030028;
        public static final int screen4_dual=0x7f03001f;
        public static final int screen4_single=0x7f030020;
        public static final int screen_schedules=0x7f030021;
        public static final int screen_stats=0x7f030022;
        public static final int tr_output_overview=0x7f030023;
        public static final int widget_stats=0x7f030024;
    }
    public static final class menu {
        public static final int activity_main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int app_title=0x7f080001;
        public static final int crashDialogCommentPrompt=0x7f0800b2;
        public static final int crashDialogOkToast=0x7f0800b3;
        public static final int crashDialogText=0x7f0800b1;
        public static final int crashToastText=0x7f0800b0;
        public static final int diExpertCombiDelay=0x7f08005b;
        public static final int diExpertCombiLimit=0x7f08005c;
        public static final int diExpertCombiReset=0x7f08005f;
        public static final int diExpertPowerOffset=0x7f08005a;
        public static final int diExpertResetTime=0x7f080060;
        public static final int diExpertTempFan=0x7f08005d;
        public static final int diExpertTempMax=0x7f08005e;
        public static final int diFBInputsEnergy1=0x7f080041;
        public static final int diFBInputsEnergy2=0x7f080042;
        public static final int diFBInputsEnergy3=0x7f080043;
        public static final int diFBInputsPulses1=0x7f080045;
        public static final int diFBInputsPulses2=0x7f080046;
        public static final int diFBInputsPulses3=0x7f080047;
        public static final int diFBInputsSource=0x7f080048;
        public static final int diFBInputsSourceOther=0x7f08004a;
        public static final int diFBInputsSourceProd=0x7f080049;
        public static final int diFBInputsZeroing=0x7f080044;
        public static final int diFBStatesEnergy=0x7f080032;
        public static final int diFBStatesPower=0x7f080033;
        public static final int diInputsExtRatio=0x7f080040;
        public static final int diInputsL1Direction=0x7f08003d;
        public static final int diInputsL2Direction=0x7f08003e;
        public static final int diInputsL3Direction=0x7f08003f;
        public static final int diInputsPhases=0x7f08003c;
        public static final int diInputsRegulation=0x7f08003b;
        public static final int diMiscCombiWATTStartup=0x7f080039;
        public static final int diMiscConfigObjectName=0x7f080034;
        public static final int diMiscFanPower=0x7f080037;
        public static final int diMiscFirmwareVersion=0x7f08003a;
        public static final int diMiscRegulatorDate=0x7f080035;
        public static final int diMiscRegulatorTime=0x7f080036;
        public static final int diMiscSunriseToday=0x7f080038;
        public static final int diOutputsActivityCombiOff=0x7f080022;
        public static final int diOutputsActivityCombiOn=0x7f080021;
        public static final int diOutputsActivityEnforcedOff=0x7f080028;
        public static final int diOutputsActivityEnforcedOn=0x7f080027;
        public static final int diOutputsActivityNormalOff=0x7f080024;
        public static final int diOutputsActivityNormalOn=0x7f080023;
        public static final int diOutputsActivityRestrictedOff=0x7f080026;
        public static final int diOutputsActivityRestrictedOn=0x7f080025;
        public static final int diOutputsAssumedLoad=0x7f080019;
        public static final int diOutputsAssumedSupply=0x7f08001a;
        public static final int diOutputsRelay1=0x7f08001d;
        public static final int diOutputsRelay2=0x7f08001e;
        public static final int diOutputsSsr1=0x7f08001f;
        public static final int diOutputsSsr2=0x7f080020;
        public static final int diOutputsTestOff=0x7f08002a;
        public static final int diOutputsTestOn=0x7f080029;
        public static final int diOutputsTriac1=0x7f08001b;
        public static final int diOutputsTriac2=0x7f08001c;
        public static final int diOverviewL1=0x7f080014;
        public static final int diOverviewL2=0x7f080015;
        public static final int diOverviewL3=0x7f080016;
        public static final int diOverviewSum=0x7f080017;
        public static final int diOverviewTemperature=0x7f080018;
        public static final int diSchedulesEnergy=0x7f08007e;
        public static final int diSchedulesFrom=0x7f08007b;
        public static final int diSchedulesLT=0x7f08007f;
        public static final int diSchedulesLimit=0x7f08007d;
        public static final int diSchedulesTo=0x7f08007c;
        public static final int diSetMiscDateTime=0x7f080063;
        public static final int diSetMiscFanStandby=0x7f080065;
        public static final int diSetMiscGeoLat=0x7f080061;
        public static final int diSetMiscGeoLong=0x7f080062;
        public static final int diSetMiscUseSummerTime=0x7f080064;
        public static final int diSetOutCombiWatt=0x7f080054;
        public static final int diSetOutDelayOff=0x7f080053;
        public static final int diSetOutDelayOn=0x7f080052;
        public static final int diSetOutFullPower=0x7f080055;
        public static final int diSetOutFunction=0x7f08004b;
        public static final int diSetOutInverted=0x7f080059;
        public static final int diSetOutLabel=0x7f08004c;
        public static final int diSetOutMaxPower=0x7f080050;
        public static final int diSetOutMinPower=0x7f080051;
        public static final int diSetOutPWMDelay=0x7f080057;
        public static final int diSetOutPWMIComp=0x7f080056;
        public static final int diSetOutPhase=0x7f08004e;
        public static final int diSetOutPower=0x7f08004f;
        public static final int diSetOutPrepend=0x7f080058;
        public static final int diSetOutPriority=0x7f08004d;
        public static final int diStatesCombiWatt=0x7f08002f;
        public static final int diStatesLowCost=0x7f08002e;
        public static final int diStatesNoL1=0x7f08002b;
        public static final int diStatesSummer=0x7f080031;
        public static final int diStatesTempError=0x7f08002c;
        public static final int diStatesTempOver=0x7f08002d;
        public static final int diStatesTestMode=0x7f080030;
        public static final int diStatsConsumption=0x7f08006c;
        public static final int diStatsConsumptionL1=0x7f080077;
        public static final int diStatsConsumptionL2=0x7f080078;
        public static final int diStatsConsumptionL3=0x7f080079;
        public static final int diStatsConsumptionLT=0x7f08006d;
        public static final int diStatsConsumptionNT=0x7f08006e;
        public static final int diStatsConsumptionSelf=0x7f08006f;
        public static final int diStatsConsumptionSum=0x7f08007a;
        public static final int diStatsCurrentDay=0x7f080071;
        public static final int diStatsDay=0x7f080072;
        public static final int diStatsFb1=0x7f080083;
        public static final int diStatsFb2=0x7f080084;
        public static final int diStatsFb3=0x7f080085;
        public static final int diStatsMonth=0x7f080074;
        public static final int diStatsPhaseL1=0x7f080066;
        public static final int diStatsPhaseL2=0x7f080067;
        public static final int diStatsPhaseL3=0x7f080068;
        public static final int diStatsPhaseSum=0x7f080069;
        public static final int diStatsProduction=0x7f08006b;
        public static final int diStatsProductionLabel=0x7f08006a;
        public static final int diStatsSurplus=0x7f080070;
        public static final int diStatsWeek=0x7f080073;
        public static final int diStatsWeekChart=0x7f080076;
        public static final int diStatsYear=0x7f080075;
        public static final int dummy=0x7f080005;
        public static final int dummyValAngle=0x7f080009;
        public static final int dummyValInt=0x7f08000a;
        public static final int dummyValIntBig=0x7f08000b;
        public static final int dummyValReal=0x7f08000c;
        public static final int dummyValRealBig=0x7f08000d;
        public static final int dummyValTemp=0x7f080008;
        public static final int dummyValTime=0x7f08000e;
        public static final int dummyValkW=0x7f080006;
        public static final int dummyValkWh=0x7f080007;
        public static final int empty=0x7f080004;
        public static final int emptyValue=0x7f08000f;
        public static final int labCancel=0x7f08009a;
        public static final int labCopyrightMsg=0x7f080011;
        public static final int labDefaultSet=0x7f0800ab;
        public static final int labLoad=0x7f080095;
        public static final int labLoginPassword=0x7f080099;
        public static final int labLoginPrompt=0x7f080097;
        public static final int labLoginUserName=0x7f080098;
        public static final int labProfile=0x7f0800a1;
        public static final int labProgramAbout=0x7f0800a2;
        public static final int labSave=0x7f080096;
        public static final int labSettings=0x7f0800a3;
        public static final int labSwitchProfile=0x7f0800a0;
        public static final int msgCommError=0x7f0800a6;
        public static final int msgCommOk=0x7f0800a7;
        public static final int msgCommWriting=0x7f08009d;
        public static final int msgLoginFailed=0x7f08009b;
        public static final int msgNoConnection=0x7f0800a4;
        public static final int msgNoWidgetData=0x7f0800aa;
        public static final int msgNotConfigured=0x7f0800a5;
        public static final int msgNumberFormatError=0x7f0800a8;
        public static final int msgOutputsValidationError=0x7f08009c;
        public static final int msgWriteCheckError=0x7f0800a9;
        public static final int prefActiveProfile=0x7f0800af;
        public static final int prefConnIpAddress=0x7f08009e;
        public static final int prefConnPort=0x7f08009f;
        public static final int prefInvalid=0x7f0800ad;
        public static final int prefNotSet=0x7f0800ac;
        public static final int prefProfileName=0x7f0800ae;
        public static final int symbolColon=0x7f080010;
        public static final int titleConfigObjectName=0x7f080090;
        public static final int titleDailyFBInputStates=0x7f080094;
        public static final int titleDailyOutputStates=0x7f080093;
        public static final int titleExpert=0x7f08008e;
        public static final int titleFBInputs=0x7f08008c;
        public static final int titleFBStates=0x7f080089;
        public static final int titleInputs=0x7f08008a;
        public static final int titleMiscInfo=0x7f08008b;
        public static final int titleMiscSetup=0x7f08008f;
        public static final int titleOutputs=0x7f080087;
        public static final int titleOverview=0x7f080086;
        public static final int titleSchedules=0x7f080092;
        public static final int titleSetupOutputs=0x7f08008d;
        public static final int titleStates=0x7f080088;
        public static final int titleStatistics=0x7f080091;
        public static final int title_activity_main=0x7f080002;
        public static final int title_activity_settings=0x7f080003;
        public static final int unitAngle=0x7f080013;
        public static final int unitSec=0x7f080082;
        public static final int unitTemp=0x7f080012;
        public static final int unitkW=0x7f080080;
        public static final int unitkWh=0x7f080081;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int SelectableItem=0x7f0a0002;
        public static final int SelectableItemBkg=0x7f0a0001;
        public static final int BlockSized=0x7f0a0003;
        public static final int FragmentContainer=0x7f0a0004;
        public static final int RowDataItem=0x7f0a0005;
        public static final int ContainerDataItems=0x7f0a0006;
        public static final int ContentColumnSingle=0x7f0a0007;
        public static final int ContentColumnDual=0x7f0a0008;
        public static final int PageIndicator=0x7f0a0009;
        public static final int LabelHeader=0x7f0a000b;
        public static final int Separator=0x7f0a000a;
        public static final int ButtonFlatBarBase=0x7f0a000c;
        public static final int ButtonFlatBar=0x7f0a000d;
        public static final int LabelDeviceName=0x7f0a000e;
        public static final int ImageActivityLed=0x7f0a000f;
        public static final int LabelDataItem=0x7f0a0010;
        public static final int ValueDataItemRO=0x7f0a0011;
        public static final int ValueDataItemWA=0x7f0a0012;
        public static final int StateDataItem=0x7f0a0013;
        public static final int SpinnerDataItem=0x7f0a0014;
        public static final int EditDataItem=0x7f0a0015;
        public static final int IntEditDataItem=0x7f0a0016;
        public static final int FloatEditDataItem=0x7f0a0017;
        public static final int UnitDataItem=0x7f0a0018;
        public static final int CheckBoxDataItem=0x7f0a0019;
        public static final int LabelDataItemNote=0x7f0a001a;
        public static final int TimeEditDataItem=0x7f0a001b;
        public static final int WidgetLabelDataItem=0x7f0a001c;
        public static final int WidgetValueDataItemRO=0x7f0a001d;
        public static final int TableDataItemHeader=0x7f0a001e;
        public static final int TableFixedColumnLabel=0x7f0a001f;
        public static final int TableLabelValueLarge=0x7f0a0020;
    }
    public static final class styleable {
        public static final int[] GridLayout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int[] GridLayout_Layout = {
            0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
            0x010100f8, 0x010100f9, 0x010100fa, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_width}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_width
        */
        public static final int GridLayout_Layout_android_layout_width = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_height}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_height
        */
        public static final int GridLayout_Layout_android_layout_height = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_margin}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_margin
        */
        public static final int GridLayout_Layout_android_layout_margin = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginLeft}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_marginLeft
        */
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginTop}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_marginTop
        */
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginRight}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_marginRight
        */
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginBottom}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
          @attr name android:layout_marginBottom
        */
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        /**
          <p>This symbol is the offset where the {@link com.sc.wattconfig.R.attr#layout_row}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_row = 7;
        /**
          <p>This symbol is the offset where the {@link com.sc.wattconfig.R.attr#layout_rowSpan}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        /**
          <p>This symbol is the offset where the {@link com.sc.wattconfig.R.attr#layout_column}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_column = 9;
        /**
          <p>This symbol is the offset where the {@link com.sc.wattconfig.R.attr#layout_columnSpan}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        /**
          <p>This symbol is the offset where the {@link com.sc.wattconfig.R.attr#layout_gravity}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_gravity = 11;
    };
    public static final class xml {
        public static final int pref_settings=0x7f040000;
        public static final int stats_widget_info=0x7f040001;
    }
}
