/*
 * Stand-in for the card-reader SDK's QPOSService (the audio-jack card reader): only the nested
 * types, listener methods and calls that com.gardazo.ui.QposManager uses. There is no reader
 * hardware here. The reader counts as attached while something is plugged into the headset jack
 * (AudioManager.isWiredHeadsetOn()) and the audio link is open. Like the device, it answers on its
 * own thread a moment after each request: when a trade starts it asks for the amount through the
 * listener, then answers with a swiped magnetic-stripe test card (onDoTradeResult MCR with the
 * Hashtable keys QposManager reads), or reports onRequestNoQposDetected when no reader is attached.
 */
package com.gardazo.xpos;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public class QPOSService {

    public enum CommunicationMode {AUDIO}

    public enum DoTradeResult {ICC, MCR}

    public enum TransactionResult {
        CANCEL, DEVICE_ERROR, APPROVED, TERMINATED, DECLINED, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA
    }

    public enum Error {TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, CMD_TIMEOUT}

    public enum TransactionType {GOODS}

    public enum Display {}

    public enum UpdateInformationResult {}

    public interface QPOSServiceListener {
        void onRequestWaitingUser();

        void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData);

        void onQposInfoResult(Hashtable<String, String> posInfoData);

        void onRequestTransactionResult(TransactionResult transactionResult);

        void onRequestBatchData(String tlv);

        void onRequestTransactionLog(String tlv);

        void onQposIdResult(Hashtable<String, String> posIdTable);

        void onRequestSelectEmvApp(ArrayList<String> appList);

        void onRequestSetAmount();

        void onRequestIsServerConnected();

        void onRequestOnlineProcess(String tlv);

        void onRequestTime();

        void onRequestDisplay(Display displayMsg);

        void onRequestFinalConfirm();

        void onRequestNoQposDetected();

        void onRequestQposConnected();

        void onRequestQposDisconnected();

        void onError(Error errorState);

        void onReturnReversalData(String tlv);

        void onReturnGetPinResult(Hashtable<String, String> result);

        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLen);

        void onReturnPowerOffIccResult(boolean isSuccess);

        void onReturnApduResult(boolean isSuccess, String apdu, int apduLen);

        void onReturnSetSleepTimeResult(boolean isSuccess);

        void onGetCardNoResult(String cardNo);

        void onRequestSignatureResult(byte[] paras);

        void onRequestCalculateMac(String calMac);

        void onRequestUpdateWorkKeyResult(UpdateInformationResult result);

        void onReturnCustomConfigResult(boolean isSuccess, String result);

        void onRequestSetPin();

        void onReturnSetMasterKeyResult(boolean isSuccess);

        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> batchAPDUResult);

        void onBluetoothBonding();

        void onBluetoothBonded();

        void onBluetoothBondFailed();

        void onBluetoothBondTimeout();

        void onReturniccCashBack(Hashtable<String, String> result);

        void onLcdShowCustomDisplay(boolean isSuccess);

        void onUpdatePosFirmwareResult(UpdateInformationResult result);

        void onReturnDownloadRsaPublicKey(HashMap<String, String> map);

        void onGetPosComm(int mod, String amount, String posid);

        void onUpdateMasterKeyResult(boolean result, Hashtable<String, String> resultTable);

        void onPinKey_TDES_Result(String result);

        void onEmvICCExceptionData(String tlv);

        void onSetParamsResult(boolean isSuccess, Hashtable<String, Object> resultTable);

        void onGetInputAmountResult(boolean isSuccess, String amount);

        void onReturnNFCApduResult(boolean result, String apdu, int apduLen);

        void onReturnPowerOnNFCResult(boolean result, String ksn, String atr, int atrLen);

        void onReturnPowerOffNFCResult(boolean result);

        void onCbcMacResult(String result);

        void onReadBusinessCardResult(boolean isSuccess, String result);

        void onWriteBusinessCardResult(boolean isSuccess);

        void onConfirmAmountResult(boolean isConfirmed);
    }

    /** The test card the stand-in reader reads: masked PAN as the reader gives it ('?' hidden). */
    static final String TEST_MASKED_PAN = "411111??????1111";
    /** Time the reader takes to answer a request, in ms. */
    private static final int ANSWER_DELAY = 300;

    private static QPOSService instance;

    private Context context;
    private QPOSServiceListener listener;
    private boolean audioOpen = false;

    public static QPOSService getInstance(CommunicationMode mode) {
        if (instance == null) {
            instance = new QPOSService();
        }
        return instance;
    }

    public static String getSdkVersion() {
        return "100";
    }

    public void setConext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void initListener(QPOSServiceListener listener) {
        this.listener = listener;
    }

    public void onDestroy() {
        audioOpen = false;
    }

    public void resetQPOS() {
    }

    public void openAudio() {
        audioOpen = true;
    }

    public void closeAudio() {
        audioOpen = false;
    }

    private boolean readerAttached() {
        if (!audioOpen || context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isWiredHeadsetOn();
    }

    /** Runs the reader's answer on its own thread after the reader's delay. */
    private void answer(final Runnable r) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                if (!readerAttached()) {
                    listener.onRequestNoQposDetected();
                    return;
                }
                r.run();
            }
        }, "qpos-reader");
        t.setDaemon(true);
        t.start();
    }

    public void getQposId(int timeout) {
        answer(new Runnable() {
            public void run() {
                Hashtable<String, String> t = new Hashtable<String, String>();
                t.put("posId", "00000001");
                t.put("psamNo", "1234567890AB");
                t.put("vendorCode", "0001");
                listener.onQposIdResult(t);
            }
        });
    }

    public void getQposInfo() {
        answer(new Runnable() {
            public void run() {
                Hashtable<String, String> t = new Hashtable<String, String>();
                t.put("firmwareVersion", "1.0.0");
                listener.onQposInfoResult(t);
            }
        });
    }

    public void doTrade() {
        answer(new Runnable() {
            public void run() {
                listener.onRequestWaitingUser();
                listener.onRequestSetAmount();
            }
        });
    }

    /** The amount arrives: the card is swiped and its stripe read. */
    public void setAmount(String amount, String cashbackAmount, String currencyCode,
                          TransactionType transactionType) {
        answer(new Runnable() {
            public void run() {
                Hashtable<String, String> t = new Hashtable<String, String>();
                t.put("formatID", "30");
                t.put("maskedPAN", TEST_MASKED_PAN);
                t.put("expiryDate", "3012");
                t.put("cardholderName", "TEST CARD");
                t.put("encTrack2", "A1B2C3D4E5F60718293A4B5C6D7E8F90");
                t.put("encTrack3", "");
                t.put("trackRandomNumber", "0102030405060708");
                t.put("pinBlock", "");
                t.put("pinRandomNumber", "");
                t.put("psamNo", "1234567890AB");
                listener.onDoTradeResult(DoTradeResult.MCR, t);
            }
        });
    }

    public void selectEmvApp(int index) {
    }

    public void isServerConnected(boolean connected) {
    }

    public void sendOnlineProcessResult(String tlv) {
    }

    public void sendTime(String time) {
    }

    public void finalConfirm(boolean confirmed) {
    }
}
