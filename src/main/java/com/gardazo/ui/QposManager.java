/*
 * Drives a QPOS card reader over the audio channel as a lazily created singleton and turns its
 * asynchronous callbacks into blocking calls. A caller runs getInstance, then init with a Context
 * and Handler, then start, before getDeviceInfo or getTrackData. Each of those issues QPOSService
 * commands and after each one polls in waitForResult until the inner QposListener sets the shared
 * state field, then reads whatever table the listener stored in resultData. The listener also
 * answers the device's mid-trade requests (amount, time, confirmation, online result) on its own
 * and reports an IC card to the Handler as message 1001. PIN values captured by the last
 * magnetic-stripe read are kept for getPinData.
 */
package com.gardazo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gardazo.xpos.QPOSService;
import com.gardazo.xpos.QPOSService.Display;
import com.gardazo.xpos.QPOSService.DoTradeResult;
import com.gardazo.xpos.QPOSService.Error;
import com.gardazo.xpos.QPOSService.QPOSServiceListener;
import com.gardazo.xpos.QPOSService.TransactionResult;
import com.gardazo.xpos.QPOSService.TransactionType;
import com.gardazo.xpos.QPOSService.UpdateInformationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public class QposManager {
    // 单例
    private static QposManager instance = null;

    /**
     * Created once in the constructor in AUDIO mode; every command and the listener registration
     * go through this one service object.
     */
    private QPOSService qposService = null;

    /**
     * Set by waitForResult while it polls; stop clears it so a pending poll ends with an empty
     * result.
     */
    private boolean waiting = false;
    /**
     * Guards start and stop so the audio channel is opened and closed at most once per cycle.
     */
    private boolean started = false;
    /**
     * Amount of the trade in progress, stored by readTrackData so that onRequestSetAmount can pass
     * it to the device when asked.
     */
    private String amount = "";

    /**
     * Written by the listener callbacks and read by waitForResult and the read methods; it is the
     * only signal that a command has finished.
     */
    private TradeState state;
    /**
     * Replaced by whichever callback fired last, so each read method must take its values before
     * issuing the next command.
     */
    private Hashtable<String, String> resultData;
    /**
     * Set only by readTrackData from the trade result and reset at its start, so getPinData
     * returns values from the latest read only.
     */
    private String pinBlock = "";
    private String pinRandomNumber = "";
    /**
     * Created and registered once in init; callbacks arrive only after that.
     */
    private QposListener listener;
    /**
     * Makes init run once, so later calls keep the first Context and Handler.
     */
    private boolean initialized = false;
    private Context context;
    private Handler mHandler;

    /**
     * Private so instances come only from getInstance; the service is fetched here but has no
     * context or listener until init.
     */
    private QposManager() {

        started = false;
        initialized = false;
        qposService = QPOSService.getInstance(QPOSService.CommunicationMode.AUDIO);

    }

    public void resetDevice() {
        qposService.resetQPOS();
    }

    /**
     * Posts a bare message carrying only the code; init must have run first, since mHandler is set
     * only there.
     */
    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    /**
     * 单例实现
     *
     * @return 唯一实例
     */
    public static QposManager getInstance() {
        // The instance is built on the first call and reused afterwards.
        if (instance == null) {
            instance = new QposManager();
        }

        return instance;
    }

    /**
     * Binds the context and listener to the service; call it before start, because without the
     * listener no callback ever changes state.
     */
    public void init(Context context, Handler mHandler) {
        if (!initialized) {
            this.mHandler = mHandler;
            this.context = context;
            qposService.setConext(context);
            listener = new QposListener();
            qposService.initListener(listener);
            initialized = true;
        }
    }

    public void onDestroy() {
        qposService.onDestroy();
    }

    /**
     * 开始监听读卡器
     */
    public void start() {
        // A second start without stop does nothing, and the state is reset to INIT each time audio
        // is opened.
        if (!started) {
            started = true;
            qposService.openAudio();
            state = TradeState.INIT;
        }
    }

    /**
     * 停止监听读卡器
     */
    public void stop() {
        // Clearing waiting before closing audio lets a thread blocked in waitForResult return an
        // empty string on its next 100 ms tick.
        if (started) {
            waiting = false;
            qposService.closeAudio();
            started = false;
        }
    }

    /**
     * 读取设备信息，返回供交易使用的设备信息
     */
    public String getDeviceInfo() {

        // Any exception from readDeviceInfo, for example a too long SDK version, ends up as an
        // empty string.
        String devceInfoString = "";
        try {
            devceInfoString = readDeviceInfo();
        } catch (Exception e) {
        }
        return devceInfoString;
    }

    /**
     * Issues two commands in order, device id then device info, each waited on for up to 15
     * seconds, and joins their fields into one fixed-layout string.
     */
    private String readDeviceInfo() {

        String vendorCode = "0000";
        String psamNo = "FFFFFFFFFFFF";
        String fw = "00000000";
        String sv = "00000000";

        String devceInfoString = "";
        String temp = "";
        int len = 0;
        qposService.getQposId(10);

        // The caller checks the state field rather than the returned text; only SUCCESS, set by
        // onQposIdResult, lets the read continue.
        devceInfoString = waitForResult(state, 15);

        if (state != TradeState.SUCCESS)
            return "";

        //vendorCode 4bytes
        temp = resultData.get("vendorCode");
        // Pads the vendor code on the right with '0' to 4 chars: "12" gives "1200", a missing
        // value gives "0000" and a longer value such as "123456" is kept whole because len is
        // capped at 4.
        if (temp == null || "".equals(temp)) {
            temp = "";
            len = 0;
        } else {
            len = temp.length();
            if (len > 4)
                len = 4;
        }
        vendorCode = temp + vendorCode.substring(len, vendorCode.length());
        Logger.log("vendorCode(" + vendorCode.length() + "): " + vendorCode);

        temp = resultData.get("psamNo");
        // Same padding for the PSAM number to 12 chars with 'F': "AB12" gives "AB12FFFFFFFF".
        if (temp == null || "".equals(temp)) {
            temp = "";
            len = 0;
        } else {
            len = temp.length();
            if (len > 12)
                len = 12;
        }
        psamNo = temp + psamNo.substring(len, psamNo.length());
        Logger.log("psamNo(" + psamNo.length() + "): " + psamNo);

        Logger.log("getQposInfo");
        // resultData still holds the id table here; after this wait it is replaced by the info
        // table from onQposInfoResult.
        qposService.getQposInfo();

        devceInfoString = waitForResult(state, 15);
        if (state != TradeState.SUCCESS)
            return "";

        //sv 4bytes
        temp = QPOSService.getSdkVersion();
        // Pads the SDK version on the left with '0' to 8 chars: "123" gives "00000123"; a version
        // longer than 8 chars makes substring throw, which getDeviceInfo turns into an empty
        // result.
        sv = sv.substring(0, sv.length() - temp.length()) + temp;
        Logger.log("sdkVersion(" + sv.length() + "): " + sv);

        //fm 4bytes
        // Pads on the left with '0' to 8 chars; a missing version gives "00000000" and a longer one
        // is kept whole, like the vendor code and PSAM number.
        temp = resultData.get("firmwareVersion");
        if (temp == null)
            temp = "";
        fw = fw.substring(0, fw.length() - Math.min(temp.length(), fw.length())) + temp;
        Logger.log("firmwareVersion(" + fw.length() + "): " + fw);

        // With no field too long the result is 32 chars: vendor code 4, firmware 8, SDK version 8,
        // PSAM number 12.
        devceInfoString = vendorCode + fw + sv + psamNo;
        Logger.log("get device info: " + devceInfoString);

        return devceInfoString;
    }

    /**
     * 读取磁条卡信息
     *
     * @param account 交易金额
     * @param timeout 读卡超时时间 (单位: 秒)
     */
    public String getTrackData(String account, int timeout) {

        // Exceptions, for example from a missing maskedPAN or encTrack2, end as an empty string.
        String trackData = "";
        try {
            trackData = readTrackData(account, timeout);
        } catch (Exception e) {
        }

        Logger.log("<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return trackData;
    }

    /**
     * Starts a trade, waits up to timeout seconds, and on a magnetic-stripe result builds a
     * length-prefixed string of card fields while saving the PIN values for getPinData.
     */
    private String readTrackData(String account, int timeout) {

        String psamNo = "FFFFFFFFFFFF";
        String temp = "";
        int len = 0;
        int trackLen = 0;
        String trackData = "";
        String maskedPAN = "";
        String encTrack2 = "";
        String encTrack3 = "";
        String trackRandomNumStr;
        pinBlock = "";
        pinRandomNumber = "";

        // Must be stored before doTrade, because the device asks for the amount through
        // onRequestSetAmount during the trade.
        amount = account;

        trackData = "";
        qposService.doTrade();
        trackData = waitForResult(state, timeout);
        // Only the MCR branch of onDoTradeResult sets SUCCESS; an IC card sets TIME_OUT and so
        // gives an empty result here.
        if (state != TradeState.SUCCESS)
            return "";

        // get track data;
        String maskedPAN2 = resultData.get("maskedPAN");

        // 将 '?' 替换为 'f'
        byte[] arrs = maskedPAN2.getBytes();
        // Works on raw bytes: every 0x3f byte ('?') becomes 0x66 ('f'), e.g. "6222??1234" becomes
        // "6222ff1234".
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i] == 0x3f) {
                arrs[i] = 0x66;
            }
        }
        maskedPAN2 = new String(arrs);
        Logger.log("maskedPAN: " + maskedPAN2);
        maskedPAN = maskedPAN2;

        encTrack2 = resultData.get("encTrack2");
        encTrack3 = resultData.get("encTrack3");
        // A missing track 3 becomes empty so it adds nothing to the length or to the joined
        // string.
        if (encTrack3 == null || "".equals(encTrack3))
            encTrack3 = "";

        // get random
        trackRandomNumStr = resultData.get("trackRandomNumber");

        pinBlock = resultData.get("pinBlock");
        pinRandomNumber = resultData.get("pinRandomNumber");

        temp = resultData.get("psamNo");
        if (temp == null || "".equals(temp)) {
            temp = "";
            len = 0;
        } else {
            len = temp.length();
            if (len > 12)
                len = 12;
        }

        // Same 12-char 'F' padding as in readDeviceInfo, taken from the trade result this time.
        psamNo = temp + psamNo.substring(len, psamNo.length());

        Logger.log("psamNo(" + psamNo.length() + "): " + psamNo);

        // Track 2 and track 3 share one length prefix, so their char lengths are added; 40 and 60
        // chars give 100.
        trackLen = encTrack2.length();
        if (!(encTrack3 == null || "".equals(encTrack3)))
            trackLen += encTrack3.length();

        // Without a PIN block the PIN random number is cleared, so getPinData then has no random
        // part to return.
        if (pinBlock == null || "".equals(pinBlock)) {
            pinRandomNumber = "";
        } else {
            len = pinBlock.length();
            if (!(pinRandomNumber == null || "".equals(pinRandomNumber))) {
                len = pinRandomNumber.length();
            }
        }

        // Each field is preceded by a HexUtil-built prefix of its char length halved, its byte
        // count when the field is hex; integer division drops a half, so 17 chars give 8. A
        // 16-char PAN gets a prefix from 8, and 100 chars of tracks one from 50.
        trackData = HexUtil.toHex(HexUtil.fromInt(maskedPAN.length() / 2))
                + maskedPAN
                + HexUtil.toHex(HexUtil.fromInt(trackLen / 2))
                + encTrack2
                + encTrack3
                + HexUtil.toHex(HexUtil.fromInt(psamNo.length() / 2))
                + psamNo
                + HexUtil.toHex(HexUtil.fromInt(trackRandomNumStr.length() / 2))
                + trackRandomNumStr;

        Logger.log("getTrackData result: " + trackData);
        return trackData;
    }

    /**
     * 返回 PIN 块与 PIN 随机数
     */
    public String getPinData(String pinData) {
        // Joins the PIN block and random number saved by the last readTrackData; the argument is
        // not read.
        return pinBlock + pinRandomNumber;
    }

    /**
     * Polls the shared state every 100 ms until a finishing state, a time-out or a stop; INIT,
     * DEVICE_PLUGGED_IN and DEVICE_UNPLUGGED keep it polling.
     */
    private String waitForResult(TradeState willWaitState, int timeout) {
        String res = "";

        waiting = true;
        // Resets state so a result left from an earlier command does not end this wait at once.
        state = TradeState.INIT;

        // Seconds become milliseconds: 15 gives 15000, which the loop counts down in 100 ms steps,
        // about 150 polls.
        if (timeout > 0)
            timeout = timeout * 1000;

        while (waiting) {
            sleep(100);

            // -1 means no limit; 0 is not scaled and drops to -100 on the first tick, so it never
            // reaches 0 and also waits without limit, as does any other negative value.
            if (timeout != -1) {
                timeout -= 100;
                if (timeout == 0) {
                    res = "";
                    break;
                }
            }

            // Catches stop having cleared waiting while this thread slept.
            if (!waiting) {
                res = "";
                break;
            }

            if (state == TradeState.SUCCESS) {
                res = "SUCCESS";
                break;
            } else if (state == TradeState.TIME_OUT
                    || state == TradeState.CMD_TIME_OUT) {
                // Both time-out kinds give an empty string, the same as the local countdown, so
                // callers can't tell them apart by the result.
                res = "";
                break;
            } else if (state == TradeState.USER_CANCEL) {
                res = "USER_CANCEL";
                break;
            } else if (state == TradeState.DEVICE_RESET) {
                res = "DEVICE_RESET";
                break;
            } else if (state == TradeState.DEVICE_BUSY) {
                res = "DEVICE_BUSY";
                break;
            } else if (state == TradeState.UNKNOW) {
                res = "UNKNOW";
                break;
            } else if (state == TradeState.DEVICE_INVALID) {
                res = "DEVICE_ERROR";
                break;
            } else if (state == TradeState.NO_DEVICE_DETECTED) {
                res = "NO_DEVICE_DETECTED";
                break;
            } else if (state == TradeState.EMV_SUCCESS) {
                res = "EMV_SUCCESS";
                break;
            } else if (state == TradeState.EMV_FAIL) {
                res = "EMV_FAIL";
                break;
            }
        }

        return res;
    }

    /**
     * An interrupt is printed and swallowed, so the poll goes on with a shorter pause.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * States the listener reports through the state field; waitForResult ends on all of them
     * except INIT, DEVICE_PLUGGED_IN and DEVICE_UNPLUGGED.
     */
    private enum TradeState {
        INIT,
        SUCCESS,
        EMV_SUCCESS,
        EMV_FAIL,
        USER_CANCEL,
        TIME_OUT,
        CMD_TIME_OUT,
        DEVICE_RESET,
        DEVICE_BUSY,
        UNKNOW,
        DEVICE_INVALID,
        NO_DEVICE_DETECTED,
        DEVICE_PLUGGED_IN,
        DEVICE_UNPLUGGED

    }

    /*
    * 内部类，实现 QPOSServiceListener 接口
    * */
    class QposListener implements QPOSServiceListener {

        /**
         * Only logs; leaves state unchanged, so the wait keeps polling.
         */
        @Override
        public void onRequestWaitingUser() {
            /*
            * 等待用户
            */
            Logger.log("onRequestWaitingUser");

        }

        /**
         * Decides how a started trade ends: ICC ends the wait with TIME_OUT and posts message
         * 1001, MCR publishes the whole decode table and sets SUCCESS, and any other result gives
         * TIME_OUT.
         */
        @Override
        public void onDoTradeResult(DoTradeResult result,
                                    Hashtable<String, String> decodeData) {
            if (result == DoTradeResult.ICC)//判断是否为IC卡
            {
                Logger.log("EMV ICC Start");
                state = TradeState.TIME_OUT;
                sendMessage(1001);
            }// 判断是否为磁条卡
            else if (result == DoTradeResult.MCR) {
                // These locals are read but not used; readTrackData gets its values from
                // resultData instead.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String SerialNo = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");

                String partialTrack = decodeData.get("partialTrack");
                String pinKsn = decodeData.get("pinKsn");
                String trackksn = decodeData.get("trackksn");
                String pinBlock = decodeData.get("pinBlock");
                String trackRandomNumber = decodeData.get("trackRandomNumber");
                String pinRandomNumber = decodeData.get("pinRandomNumber");

                // 赋值给大表
                resultData = decodeData;
                state = TradeState.SUCCESS;
            } else {
                state = TradeState.TIME_OUT;
            }

        }

        /**
         * Answer to getQposInfo; readDeviceInfo then reads firmwareVersion from the stored table,
         * and the defaulted locals are not used.
         */
        @Override
        public void onQposInfoResult(Hashtable<String, String> posInfoData) {
            // 获取设备信息
            Logger.log("onQposInfoResult");
            String isSupportedTrack1 = (posInfoData.get("isSupportedTrack1") != null) ? posInfoData.get("isSupportedTrack1") : "";
            String isSupportedTrack2 = (posInfoData.get("isSupportedTrack2") != null) ? posInfoData.get("isSupportedTrack2") : "";
            String isSupportedTrack3 = (posInfoData.get("isSupportedTrack3") != null) ? posInfoData.get("isSupportedTrack3") : "";
            String bootloaderVersion = (posInfoData.get("bootloaderVersion") != null) ? posInfoData.get("bootloaderVersion") : "";
            String firmwareVersion = (posInfoData.get("firmwareVersion") != null) ? posInfoData.get("firmwareVersion") : "";
            String isUsbConnected = (posInfoData.get("isUsbConnected") != null) ? posInfoData.get("isUsbConnected") : "";
            String isCharging = (posInfoData.get("isCharging") != null) ? posInfoData.get("isCharging") : "";
            String batteryLevel = (posInfoData.get("batteryLevel") != null) ? posInfoData.get("batteryLevel") : "";
            String hardwareVersion = (posInfoData.get("hardwareVersion") != null) ? posInfoData.get("hardwareVersion") : "";

            resultData = posInfoData;
            state = TradeState.SUCCESS;
        }

        /**
         * CANCEL maps to USER_CANCEL and DEVICE_ERROR to DEVICE_INVALID; every other result,
         * APPROVED included, leaves EMV_FAIL, since the first two cases are taken by the outer
         * branches before the nested checks.
         */
        @Override
        public void onRequestTransactionResult(
                TransactionResult transactionResult) {
            // IC卡数据交易状态

            // 根据交易结果设置状态
            if (transactionResult == TransactionResult.CANCEL) {
                state = TradeState.USER_CANCEL;
            } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                state = TradeState.DEVICE_INVALID;
            } else {
                state = TradeState.EMV_FAIL;
                if (transactionResult == TransactionResult.APPROVED
                        || transactionResult == TransactionResult.TERMINATED
                        || transactionResult == TransactionResult.DECLINED) {
                } else if (transactionResult == TransactionResult.CANCEL) {
                    state = TradeState.USER_CANCEL;
                } else if (transactionResult == TransactionResult.CAPK_FAIL
                        || transactionResult == TransactionResult.NOT_ICC
                        || transactionResult == TransactionResult.SELECT_APP_FAIL) {
                } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                    state = TradeState.DEVICE_INVALID;

                } else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED
                        || transactionResult == TransactionResult.MISSING_MANDATORY_DATA
                        || transactionResult == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {

                } else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {

                }
            }

        }

        /**
         * Ends a wait with EMV_SUCCESS and a fresh table holding only the TLV under BatchDataTLV,
         * dropping the previous table.
         */
        @Override
        public void onRequestBatchData(String tlv) {
            Logger.log("ICC交易结束");
            Logger.log("tlv:" + tlv);
            resultData = new Hashtable<String, String>();
            resultData.put("BatchDataTLV", tlv);
            state = TradeState.EMV_SUCCESS;
        }

        @Override
        public void onRequestTransactionLog(String tlv) {
        }

        /**
         * Answer to getQposId; readDeviceInfo reads vendorCode and psamNo from the stored table.
         */
        @Override
        public void onQposIdResult(Hashtable<String, String> posIdTable) {
            // 获取 ID 信息
            Logger.log("onQposIdResult");
            String posId = posIdTable.get("posId") != null ? posIdTable.get("posId") : "";

            resultData = posIdTable;
            state = TradeState.SUCCESS;
        }

        /**
         * Always picks the first application in the list, with no user choice.
         */
        @Override
        public void onRequestSelectEmvApp(ArrayList<String> appList) {
            Logger.log("请选择App -- S");
            qposService.selectEmvApp(0);
        }

        @Override
        public void onRequestSetAmount() {

            Logger.log("onRequestSetAmount");
            qposService.setAmount(amount, "cash", "156", TransactionType.GOODS);
            Logger.log("输入金额 -- S");
        }

        @Override
        public void onRequestIsServerConnected() {
            // 取得在线结果
            Logger.log("在线过程请求");

            // Always reports the server as connected, so the device goes on to the online step.
            qposService.isServerConnected(true);
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            // 向服务器发起请求
            Logger.log("向服务器请求数据");
            // Replies with the same fixed string whatever tlv the device sent.
            qposService.sendOnlineProcessResult("8A023030");
        }

        @Override
        public void onRequestTime() {
            Logger.log("要求终端时间。已回覆");
            // Replies with the local time as 14 digits, year first down to seconds in 24-hour
            // form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String terminalTime = sdf.format(Calendar.getInstance().getTime());
            qposService.sendTime(terminalTime);
        }

        @Override
        public void onRequestDisplay(Display displayMsg) {

        }

        @Override
        public void onRequestFinalConfirm() {
            // 确认金额
            Logger.log("确认金额-- S");
            // Confirms without asking the user.
            qposService.finalConfirm(true);
        }

        @Override
        public void onRequestNoQposDetected() {
            // Ends any pending wait with NO_DEVICE_DETECTED.
            state = TradeState.NO_DEVICE_DETECTED;
        }

        @Override
        public void onRequestQposConnected() {
            Logger.log("onRequestQposConnected");
            // Plug and unplug overwrite the state with values that do not end a wait, so a pending
            // read keeps polling until its time limit.
            state = TradeState.DEVICE_PLUGGED_IN;
        }

        @Override
        public void onRequestQposDisconnected() {
            Logger.log("onRequestQposDisconnected");
            state = TradeState.DEVICE_UNPLUGGED;
        }

        @Override
        public void onError(Error errorState) {
            Logger.log("onError: " + errorState);

            // Maps service errors to finishing states; TIMEOUT and CMD_TIMEOUT give empty results,
            // and any error not listed here is reported as UNKNOW.
            if (errorState == Error.TIMEOUT) {
                state = QposManager.TradeState.TIME_OUT;
            } else if (errorState == Error.DEVICE_RESET) {
                state = QposManager.TradeState.DEVICE_RESET;
            } else if (errorState == Error.UNKNOWN) {
                state = QposManager.TradeState.UNKNOW;
            } else if (errorState == Error.DEVICE_BUSY) {
                state = QposManager.TradeState.DEVICE_BUSY;
            } else if (errorState == Error.CMD_TIMEOUT) {
                state = QposManager.TradeState.CMD_TIME_OUT;
            } else {
                state = QposManager.TradeState.UNKNOW;
            }
        }

        /**
         * Reversal data ends the wait as EMV_FAIL and replaces resultData with a table holding
         * only ReversalDataTLV.
         */
        @Override
        public void onReturnReversalData(String tlv) {
            // 冲正数据；
            resultData = new Hashtable<String, String>();
            resultData.put("ReversalDataTLV", tlv);
            state = TradeState.EMV_FAIL;
        }

        /**
         * This and the callbacks below it are empty: they neither touch state nor resultData, so
         * none of them ends a wait.
         */
        @Override
        public void onReturnGetPinResult(Hashtable<String, String> result) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
                                             String atr, int atrLen) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {

        }

        @Override
        public void onReturnApduResult(boolean isSuccess, String apdu,
                                       int apduLen) {

        }

        @Override
        public void onReturnSetSleepTimeResult(boolean isSuccess) {

        }

        @Override
        public void onGetCardNoResult(String cardNo) {

        }

        @Override
        public void onRequestSignatureResult(byte[] paras) {

        }

        @Override
        public void onRequestCalculateMac(String calMac) {

        }

        @Override
        public void onRequestUpdateWorkKeyResult(UpdateInformationResult result) {

        }

        @Override
        public void onReturnCustomConfigResult(boolean isSuccess, String result) {

        }

        @Override
        public void onRequestSetPin() {

        }

        @Override
        public void onReturnSetMasterKeyResult(boolean isSuccess) {

        }

        @Override
        public void onReturnBatchSendAPDUResult(
                LinkedHashMap<Integer, String> batchAPDUResult) {

        }

        @Override
        public void onBluetoothBonding() {

        }

        @Override
        public void onBluetoothBonded() {

        }

        @Override
        public void onBluetoothBondFailed() {

        }

        @Override
        public void onBluetoothBondTimeout() {

        }

        @Override
        public void onReturniccCashBack(Hashtable<String, String> result) {

        }

        @Override
        public void onLcdShowCustomDisplay(boolean isSuccess) {

        }

        @Override
        public void onUpdatePosFirmwareResult(UpdateInformationResult result) {

        }

        @Override
        public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {

        }

        @Override
        public void onGetPosComm(int mod, String amount, String posid) {

        }

        @Override
        public void onUpdateMasterKeyResult(boolean result,
                                            Hashtable<String, String> resultTable) {

        }

        @Override
        public void onPinKey_TDES_Result(String result) {

        }

        @Override
        public void onEmvICCExceptionData(String tlv) {

        }

        @Override
        public void onSetParamsResult(boolean isSuccess,
                                      Hashtable<String, Object> resultTable) {

        }

        @Override
        public void onGetInputAmountResult(boolean isSuccess, String amount) {

        }

        @Override
        public void onReturnNFCApduResult(boolean result, String apdu, int apduLen) {

        }

        @Override
        public void onReturnPowerOnNFCResult(boolean result, String ksn,
                                             String atr, int atrLen) {

        }

        @Override
        public void onReturnPowerOffNFCResult(boolean result) {

        }

        @Override
        public void onCbcMacResult(String result) {

        }

        @Override
        public void onReadBusinessCardResult(boolean isSuccess, String result) {

        }

        @Override
        public void onWriteBusinessCardResult(boolean isSuccess) {

        }

        @Override
        public void onConfirmAmountResult(boolean isConfirmed) {

        }
    }

}
