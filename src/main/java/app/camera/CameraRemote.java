/*
 * Drives a networked camera through HTTP command URLs and a UDP stream for one IP address. Each
 * command method builds a URL from baseUrl plus RequestFactory.buildCommandUrl, sends it through
 * the shared CameraClient from AppContainer, and retries after a null reply or "err_busy" up to a
 * bounded number of attempts. detectFormat reads replies as XML or CSV, and they are wrapped in
 * CameraResponse or a specialised response type. Two polling threads read getprogress through
 * fetchProgress and share the volatile stopped flag and the percentResults array. run, started by
 * startStreamThread, opens a UDP socket, waits for the camera, requests the stream and passes each
 * datagram to a StreamListener until stopStreamThread raises stopStateLoop.
 */
package app.camera;

import app.camera.CameraInfo;
import app.renrotro.ProgressResponse;
import app.renrotro.SettingResponse;
import app.renrotro.StateResponse;
import com.zennolor.jp.core.dlna.DeviceInfo;
import app.camera.http.MultipartRequest;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.SyncLock;
import app.log.XmlNode;
import app.data.parse.DataBlock;
import app.store.AppContainer;

import com.zennolor.jp.core.dlna.DlnaWrapper;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/// <summary> カメラリモートクラス </summary>
public class CameraRemote implements Runnable {

	/**
	 * Static, so every instance shares it. cancelStateRequests sets it, each constructor clears
	 * it, and getState reads and clears it to abandon a state query.
	 */
	private static boolean stateStopRequested;
	/**
	 * Also static. stopStreamThread and setForceStop write it, and startStream and stopStream read
	 * it to leave their retry loops early. startStream clears it again on success or when it
	 * breaks out of a busy wait.
	 */
	private static boolean forceStop;
	private StateListener stateListener;
	private SendListener sendListener;
	private SendProgressListener sendProgressListener;
	private boolean pictureMode;

	private Thread stateThread;
	private Thread sendThread;
	protected String baseUrl = "";
	/**
	 * When true, a busy or rejected reply in fetchProgress and editCmd stops using up an attempt
	 * once the first attempt has passed, so retries go on for as long as the camera stays busy.
	 */
	protected boolean retryWithoutCount = false;
	/**
	 * Attempt count for most command loops. retryDelayMs is the wait after a null reply and also
	 * the pause of both monitor threads. busyDelayMs is the wait after an "err_busy" reply.
	 */
	protected int retryCount = 5;
	protected int retryDelayMs = 1000;		/* ミリ秒指定 */
	protected int busyDelayMs = 1000;		/* ミリ秒指定 */
	/**
	 * Target passed to fetchProgress by both polling threads; whichever of startStatePolling or
	 * startSendPolling ran last decides it.
	 */
	private String progressTarget = "";
	/**
	 * Single-element arrays used as out parameters: pollState and pollSendProgress write element
	 * 0, and the thread bodies read it after each call. percentResults is written by both the
	 * state monitor and the send monitor.
	 */
	private String[] stateResults = new String[1];
	private int[] percentResults = new int[1];
	private String[] stateErrors = new String[1];
	private String[] sendStates = new String[1];
	private String[] sendErrors = new String[1];
	/**
	 * Read by the receive loop in run on every pass. stopStreamThread sets it and clears it again
	 * after the stream thread has been joined.
	 */
	private volatile boolean stopStateLoop = false;
	/**
	 * Loop flag shared by the state monitor, the send monitor and pollSendProgress. notifyCamera
	 * sets it to end whichever monitor is running.
	 */
	private volatile boolean stopped = false;
	private String ipAddress;
	private String uuid;
	private StreamListener streamListener;
	private Thread streamThread;
    /**
     * Static but assigned in each constructor, so every instance logs with the tag of the most
     * recently built instance.
     */
    protected static String logTag = "";

	/// <summary> カメラリモートクラス </summary>
	/// <param name="ip"> IPv4アドレス </param>
	/// <param name="uuid"> UUID </param>
	public CameraRemote( String ip, String uuid ) {
		this.logTag = AppUtils.newLogTag();
		baseUrl = String.format( "http://%s", ip );
		// Clearing the static cancel flag here affects all instances, so a cancel that is still
		// pending from any instance is dropped.
		stateStopRequested = false;
		this.ipAddress = ip;
		this.uuid = uuid;
		streamListener = null;
		streamThread = null;
	}

	/// <summary> カメラリモートクラス </summary>
	/// <param name="ip"> IPv4アドレス </param>
	public CameraRemote( String ip ) {
		this.logTag = AppUtils.newLogTag();
		baseUrl = String.format( "http://%s", ip );
		stateStopRequested = false;
		// This constructor leaves uuid unset, so it stays null; run passes uuid to the device
		// search and matches device ids against it.
		this.ipAddress = ip;
	}

	/// <summary> 進捗を取得 </summary>
	/// <param name="target"> 進捗取得対象 </param>
	/// <param name="param"> 未使用 </param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> 進捗(XMLまたはCSV) </returns>
	private String fetchProgress(String target, String param, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		String			responce = null;

		// Returns the raw reply text, which callers parse themselves with ProgressResponse. The
		// loop ends on ok or accepted, on any result other than busy or reject, or when attempts
		// run out. The returned string is the last reply received, or null if no attempt got one
		// or the camera state reported stopped first.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getprogress", target, param, p2);
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (responce == null) {
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat  format = this.detectFormat(responce);
			CameraResponse camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if ((camResp.getResult().equalsIgnoreCase("err_busy")) || (camResp.getResult().equalsIgnoreCase("err_reject"))) {

				// "err_reject" is handled like "err_busy" here: wait busyDelayMs, then try again.
				AppUtils.sleep(busyDelayMs);
				// Example with retryCount 5 and retryWithoutCount true: a busy reply at i=0 uses
				// up that attempt. A busy reply at i=2 sets i back to 1, and the loop step brings
				// it to 2 again, so from the second attempt on, busy replies repeat without limit.
				if ((retryWithoutCount) && (i > 0)) {
					--i;
				}
				continue;
			} else
				Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, camResp.getResult()));
				break;
		}
		return responce;
	}

	/// <summary> 状態監視 </summary>
	/// <param name="strNowState"> 状態 [ exec / finish / error ]</param>
	/// <param name="percent">進捗割合</param>
	/// <param name="strErrMsg">エラーメッセージ</param>
	private void pollState(String[] strNowState, int[] percent, String[] strErrMsg)
	{
		// The defaults are "finish", 100 and an empty message. If no attempt gets a reply they
		// stay as they are, so the state monitor treats a camera that never answers as finished.
		strNowState[0] = "finish";
		percent[0] = 100;
		strErrMsg[0] = "";
		// Each pass calls fetchProgress, which has its own retry loop, so the worst case is
		// retryCount times retryCount requests.
		for (int errorcount = 0; errorcount < retryCount; ++errorcount) {
			String responce = fetchProgress( progressTarget, null, null);
			if (null == responce) {
				Logger2.debug(logTag, "getProgress() is null....");
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
			} else {
				ProgressResponse progressResp = new ProgressResponse( responce );
				if ( progressResp.isComplete() == true ) {
					// state <status> 実行状態 [ exec / finish / error ]
					strNowState[0] = progressResp.getStatus();
					// state <status> が"exec" または "finish"の場合、progressタグが存在するので処理
					if (progressResp.getStatus().equalsIgnoreCase("exec") || progressResp.getStatus().equalsIgnoreCase("finish")) {
						// 進捗
						percent[0] = progressResp.getPercent();
						// エラーメッセージ
						strErrMsg[0] = "";
					} else if (progressResp.getStatus().equalsIgnoreCase("error")) {
						// 進捗
						percent[0] = -1;
						// エラーメッセージ
						strErrMsg[0] = progressResp.getErrorMessage();
					}
					else {
						// 進捗
						percent[0] = -1;
						// エラーメッセージ
						strErrMsg[0] = "";
					}
					// Only a complete progress reply ends the loop. Busy or other results write
					// error values, which a later complete reply in the same loop overwrites.
					break;
				} else if ( progressResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

					AppUtils.sleep(busyDelayMs);
					// 通信失敗
					strNowState[0] = "error";
					percent[0] = -1;
					// "getprogress" is stored as the message to mark a failed progress request
					// rather than an error reported by the camera.
					strErrMsg[0] = "getprogress";
				} else {
					Logger2.warn(logTag, String.format("getProgress(), Result = %s", progressResp.getResult()));
					// 通信失敗
					strNowState[0] = "error";
					percent[0] = -1;
					strErrMsg[0] = "getprogress";
				}
			}
		}
	}

	/// <summary> 応答形式を判定 </summary>
	/// <param name="responce"> 応答文字列 </param>
	/// <returns> 応答フォーマット種別 </returns>
	private ExportFormat detectFormat(String responce) {
		// Returns XML when XmlNode judges the text well formed and CSV otherwise. An exception
		// from the check is printed and also leads to CSV.
		boolean  isWellFormed = false;

		try {
			isWellFormed = XmlNode.isWellFormed(responce);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isWellFormed) {
			// XML形式で応答
			return ExportFormat.XML;
		}
		// CSV形式で応答
		return ExportFormat.CSV;
	}

	/// <summary> 送信状態を確認 </summary>
	/// <param name="nowStatus"> 現在状態 </param>
	/// <param name="percent"> 進捗割合</param>
	/// <param name="strErrMsg"> エラーメッセージ</param>
	private void pollSendProgress( String[] nowStatus, int[] percent, String[] strErrMsg )
	{
		// Status starts empty and percent at 100. If no attempt gets a reply they stay that way,
		// and the send monitor then takes the 100 as completion. The loop also ends once stopped
		// is set.
		nowStatus[0] = "";
		percent[0] = 100;
		strErrMsg[0] = "";

		for ( int errorcount = 0; errorcount < retryCount && !stopped; ++errorcount ) {

			String responce = this.fetchProgress( progressTarget, null, null );
			if ( null == responce ) {
				Logger2.debug(logTag, "getSendProgress() is null....");
				// タイムアウト等により再試行待ち
				AppUtils.sleep( retryDelayMs );

			} else {
				ProgressResponse progressResp = new ProgressResponse( responce );
				if ( progressResp.isComplete() == true ) {
					// 実行状態
					nowStatus[0] = progressResp.getSendState();
					// 進捗
					percent[0] = progressResp.getPercent();
					// エラーメッセージ
					strErrMsg[0] = progressResp.getSendDetail();
					// The send state, percent and detail of a complete reply are copied as they
					// are. Unlike pollState, the status does not decide which fields are kept.
					break;
				} else if ( progressResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

					AppUtils.sleep( busyDelayMs );
					// 通信失敗
					nowStatus[0] = "";
					percent[0] = -1;
					strErrMsg[0] = "";
				} else {
					Logger2.warn(logTag, String.format("getProgress(), Result = %s", progressResp.getResult()));
					// 通信失敗
					nowStatus[0] = "";
					percent[0] = -1;
					strErrMsg[0] = "";
				}
			}
		}
	}


	/// <summary> リクエスト停止フラグを立てる </summary>
	public static void cancelStateRequests() {
		// Only raises the static flag. getState sees it at the start of its next call, or after a
		// null reply inside its loop.
		stateStopRequested = true;
	}

	/// <summary> 現在のメニュー情報を取得 </summary>
	/// <returns> メニュー情報(CSV)、失敗時NULL </returns>
	public String getCurrentMenu() {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Returns the raw text of the last reply: on ok, on any non-busy error after logging, or
		// the last busy reply once attempts run out. It returns null only when no reply came,
		// including when the camera state reports stopped first.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getinfo", "curmenu", null, null);
		String responce = null;
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				Logger2.debug(logTag, "GetCurrentMenu() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(responce);
			CameraResponse camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.warn(logTag, String.format("GetCurrentMenu() Result = %s", camResp.getResult()));
			break;
		}
		return responce;
	}

	/// <summary> レンズ情報を取得 </summary>
	/// <returns> レンズ情報(CSV) </returns>
	public String getLensInfo() {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Same retry pattern as getCurrentMenu with the "lens" target; the caller receives the raw
		// reply even when it holds an error result.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getinfo", "lens", null, null);
		String responce = null;
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				Logger2.debug(logTag, "cgiGetLensInfo() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(responce);
			CameraResponse camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.warn(logTag, String.format("cgiGetLensInfo() Error = %s", camResp.getResult()));
			break;
		}
		return responce;
	}

	/// <summary> 状態監視スレッドを開始 </summary>
	/// <param name="target"> 取得対象 </param>
	/// <param name="listener"> 状態通知リスナ </param>
	public void startStatePolling( String target, StateListener listener ) {

		stateListener = listener;
		this.progressTarget = target;
		// Clearing stopped lets a new monitor run after notifyCamera or an earlier monitor set it.
		// The same flag drives the send monitor loop too.
		stopped = false;

		// Each pass polls once and reports the percent to onState, which is -1 on failure. The
		// loop ends on "finish" or "error"; any other status such as "exec" keeps polling after a
		// retryDelayMs pause.
		this.stateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 状態監視
				while ( stopped == false ) {
					// 状態確認
					pollState( stateResults, percentResults, stateErrors );
					Logger2.info(logTag, String.format("state=%s", stateResults[0]));
					if ( null != stateListener ) {
						stateListener.onState( percentResults[0] );
					}
					if ( stateResults[0].equalsIgnoreCase( "finish" ) == true ) {
						if ( null != stateListener ) {
							// The extra pause before onFinish only happens when a listener is set.
							// The loop sleeps retryDelayMs again afterwards, so a finish with a
							// listener costs two delays before the thread ends.
							AppUtils.sleep( retryDelayMs );
							stateListener.onFinish();
						}
						// After the loop exits, the thread sets stopped back to false, so the flag
						// is clear for the next monitor.
						stopped = true;
					} else if ( stateResults[0].equalsIgnoreCase( "error" ) == true ) {
						if ( null != stateListener ) {
							stateListener.onError();
						}
						stopped = true;
					}
					// 監視間隔
					AppUtils.sleep( retryDelayMs );
				}
				// 改めて初期化
				stopped = false;
			};
		} );
		// 状態監視開始
		this.stateThread.start();
	}

	/// <summary> 送信状態監視スレッドを開始 </summary>
	/// <param name="target"> 取得対象 </param>
	/// <param name="listener"> 状態通知リスナ </param>
	public void startSendPolling(String target, SendListener listener) {

		sendListener = listener;
		this.progressTarget = target;

		if(sendListener != null) {
			// onStart runs on the calling thread before the monitor thread is created.
			sendListener.onStart();
		}

		stopped = false;

		// Each pass reports state, percent and detail to onUpdate. The loop ends only when the
		// percent is exactly 100 or another caller sets stopped, so a -1 from a failed poll keeps
		// it running. Unlike the state monitor, this thread does not reset stopped when it ends.
		this.sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 状態監視
				while (!stopped) {
					// 状態確認
					pollSendProgress( sendStates, percentResults, sendErrors );

					if(sendListener != null) {
						sendListener.onUpdate(sendStates[0], percentResults[0], sendErrors[0]);
					}

					if(percentResults[0] == 100) {
						if(sendListener != null) {
							sendListener.onComplete();
						}
						stopped = true;
					}

					// 監視間隔
					AppUtils.sleep(retryDelayMs);
				}
			}

		});

		this.sendThread.start();

	}

	/// <summary> カメラ設定を取得 </summary>
	/// <param name="type"> 設定種別 </param>
	/// <returns> 設定値 </returns>
	public String getSetting( String type ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Returns the value that SettingResponse parses from the last reply, or null only when no
		// reply arrived at all. A SettingResponse error ends the loop before CameraResponse is
		// checked. A busy reply is retried without a break, so when attempts run out the value
		// parsed from the last busy reply is returned.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "getsetting", type, null, null );
		String responce = null;
		SettingResponse settingResp = null;
		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {

			// Passes 3000 as the second executeString argument, where several other commands pass
			// 0.
			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiGetSetting() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}
			ExportFormat format = this.detectFormat( responce );
			settingResp = new SettingResponse( responce, type );
			if ( settingResp.isError() ) {
				break;
			}
			CameraResponse camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
				Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, settingResp.getMessage()));
			} else {
				Logger2.warn(logTag, String.format("cgiGetSetting() Error = %s", camResp.getResult()));
				break;
			}
		}
		// 応答が一度も得られなかった場合
		if ( settingResp == null ) {
			return null;
		}
		return settingResp.getValue();
	}

	/// <summary> カメラ状態を取得 </summary>
	/// <param name="knd"> 種別 </param>
	/// <param name="retry"> リトライ回数 </param>
	/// <param name="retryInterval"> リトライ間隔（ミリ秒） </param>
	/// <returns> カメラ状態 </returns>
	public CameraInfo getState(String knd, int retry, int retryInterval) {

		// 最低1回リトライする
		if(retry < 1) {
			// Example: a retry of 0 or -3 becomes 1, so one request is made unless a cancel or a
			// stopped camera state intervenes.
			retry = 1;
		}

		// A cancel raised before this call makes it return null at once and consumes the flag, so
		// only the first getState after cancelStateRequests is skipped.
		if(stateStopRequested) {
			// カメラ状態取得が停止したら、取得要求停止中フラグ解除
			stateStopRequested = false;
			Logger2.debug(logTag, "_stopGetState and break2!");
			return null;
		}

		// リトライ回数分処理する
		int i = 0;
		stateStopRequested = false;

		// Unlike most commands, the attempt count and the wait after a null reply come from the
		// arguments; a busy reply still waits busyDelayMs.
		for ( i = 0; i < retry; ++i ) {
			CameraClient mgr = AppContainer.getNetworkManager();
			String camUrl = baseUrl + RequestFactory.buildCommandUrl("getstate", knd, null, null);

			if(AppContainer.getCameraState().isStopped()) {
				// アプリが停止している場合はカメラにコマンドを送らない
				break;
			}

			String responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				// 応答無し
				Logger2.debug(logTag, "GetState() is null...."+ stateStopRequested);

				// A cancel raised during the loop is noticed only after a null reply. It is left
				// set, so the next getState call also returns null and then clears it.
				if(stateStopRequested) {
					Logger2.debug(logTag, "_stopGetState and break!");
					return null;
				}
				if(AppContainer.getCameraState().isStopped()) {
					return null;
				}

				// 再試行待ち
				AppUtils.sleep(retryInterval);
				continue;
			} else {

				StateResponse stateResp = new StateResponse(responce);
				// Only an ok reply yields a CameraInfo. A non-busy error, running out of attempts
				// or a stopped camera state all give null.
				if (stateResp.isOk()) {
					// カメラ状態を返す
					return stateResp.getInfo();
				} else if (stateResp.getResult().equalsIgnoreCase("err_busy")) {
					// ビジーなら待つ
					AppUtils.sleep(busyDelayMs);
					continue;
				} else {
					Logger2.debug(logTag, String.format("GetState() Error = %s.", stateResp.getResult()));
					break;
				}
			}
		}
		// 取得失敗
		return null;
	}

	/// <summary> カメラにNOTIFYコマンドを送信 </summary>
	/// <param name="type"> NOTIFY種別 </param>
	/// <param name="param"> 未使用 </param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse notifyCamera(String type, String param, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// Before sending anything, this sets stopped, which ends a running state or send monitor
		// at its next check. It returns the last parsed response, or null if no reply arrived.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("notify", type, param, p2);

		// 監視停止
		this.stopped = true;

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {

			responce = mgr.executeString(camUrl, 3000);

			if (null == responce) {
				Logger2.debug(logTag, "cgiNotify() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(responce);
			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.info(logTag, String.format("cgiNotify() Result = %s", camResp.getResult()));
			break;

		}
		return camResp;
	}

	/// <summary> コマンドを送信 </summary>
	/// <param name="mode" !-- 動作種別 --></param>
	/// <param name="knd"> 種別 </param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> レスポンス </returns>
	public CameraResponse playCommand(String mode, String knd, String p2)
	{
		CameraClient mgr = AppContainer.getNetworkManager();
		// Returns on ok or on a non-busy result. A busy reply falls through to the next attempt
		// after busyDelayMs. When attempts run out it returns the last busy response, or null if
		// no reply came. It passes 10000 as the executeString argument.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "playcmd", mode, knd, p2 );

		CameraResponse camResp = null;

		for (int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i )
		{

			String responce = mgr.executeString( camUrl, 10000 );
			if (null == responce) {
				Logger2.debug(logTag, "cgiPlayCmd() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(responce);
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				return camResp;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
			} else {
				Logger2.info(logTag, String.format("cgiPlayCmd() Result = %s", camResp.getResult()));
				return camResp;
			}
		}
		return camResp;
	}

	/// <summary> 送信再開要求 </summary>
	/// <returns> true:要求成功、false:要求失敗 </returns>
	public boolean requestSendData2() {

		// Asks whether the next chunk may be sent; startSendData and startSendDataStream call it
		// between chunks and ignore its result. Replies are read as bytes and parsed by the
		// byte-array CameraResponse constructor, "wait" is handled like "err_busy", and this loop
		// does not check the camera stop state.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl("requestsenddata", null, null, null);
		CameraClient mgr = AppContainer.getNetworkManager();

		CameraResponse response = null;
		byte[] result = null;

		int i;
		for ( i = 0; i < retryCount; i++ ) {

			result = mgr.executeBinary( camUrl, 0 );
			if ( null == result ) {
				Logger2.debug(logTag, "requestSendData() Error = null");
				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			response = new CameraResponse( result );

			if ( response.isOk() ) {
				// 正常
				break;
			}

			// ビジーなら待つ
			if ( response.getResult().equalsIgnoreCase( "err_busy" ) || response.getResult().equalsIgnoreCase( "wait" ) ) {

				AppUtils.sleep( busyDelayMs );
				continue;

			} else {

				// 失敗
				Logger2.info(logTag, String.format("Result = %s %s", response.getResult(), camUrl));
				break;
			}
		}

		// True only when the last parsed reply was ok. Only null replies, busy or wait until the
		// attempts run out, or any other result all give false.
		if ( response != null ) {
			return response.isOk();
		}

		return false;
	}

	/// <summary> データを送信 (POST) </summary>
	/// <param name="sendTarget"> カメラへ送るデータのバイト配列 </param>
	/// <returns> "ok" : リクエスト成功、  "error" : リクエスト失敗時、それ以外 : カメラの応答結果</returns>
	public String sendData(byte[] sendTarget) {

		// Posts the whole array as one request. Ok or accepted return "ok", any other non-busy
		// result string is returned as is, and running out of attempts on null or busy replies
		// returns "error". The send methods compare the result with "ok", ignoring case.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl("senddata", null, null, null);
		CameraClient mgr = AppContainer.getNetworkManager();

		CameraResponse response = null;
		String result = null;

		int i;
		for ( i = 0; i < retryCount; ++i ) {

			result = mgr.postByteArrayData( camUrl, sendTarget );
			if ( null == result ) {
				Logger2.debug(logTag, "cgiSendData() Error = null");
				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(result);
			response = new CameraResponse(result, format);
			if ( response.isOk() || response.isAccepted() ) {
				// 送信成功時
				return "ok";
			} else if ( response.getResult().equalsIgnoreCase( "err_busy" ) ) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			// 失敗
			Logger2.info(logTag, String.format("Result = %s %s", response.getResult(), camUrl));
			return response.getResult();
		}
		// 送信失敗時
		return "error";
	}

	/// <summary> メニュー値を設定 </summary>
	/// <param name="knd"> 種別 </param>
	/// <param name="p1"> 変更値 </param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse setMenuValue( String knd, String p1, String p2, String p3 ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Unlike the other commands, knd is the command name itself and p1 to p3 are its
		// arguments. Returns the last parsed response, or null if no reply arrived.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( knd, p1, p2, p3);

		CameraResponse  camResp = null;
		String          responce = null;

		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {
			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {
				Logger2.debug(logTag, "SetMenuValue() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}
			ExportFormat format = this.detectFormat( responce );
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				Logger2.info(logTag,String.format("SetMenuValue() Result = %s", responce));
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				Logger2.warn(logTag, String.format("SetMenuValue() Result = %s", camResp.getResult()));
				AppUtils.sleep( busyDelayMs );
				continue;
			} else {
				Logger2.warn(logTag, String.format("SetMenuValue() Result = %s", camResp.getResult()));
				break;
			}
		}
		return camResp;
	}

	/// <summary> 設定値を変更 </summary>
	/// <param name="type"> 設定種別 </param>
	/// <param name="param"> 未使用 </param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse setSetting(String type, String param, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// Ok and accepted both end the loop; the caller tells them apart from the returned
		// response.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("setsetting", type, param, p2);

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				Logger2.debug(logTag, "cgiSetSetting() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat	format = this.detectFormat(responce);
			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				// 成功
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				// ビジーなら待つ
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, camResp.getResult()));
			break;
		}
		return camResp;
	}

	/**
	 * ストリーム受信スレッドの作成
	 * @param listener	通知リスナ
	 * @param mode	true:pictmode、false:recmode
	 */
	public void startStreamThread( StreamListener listener, boolean mode ) {

		this.streamListener = listener;
		this.pictureMode = mode;
		// The thread runs this object's run method, so streamListener and pictureMode must be set
		// before start, as they are just above.
		this.streamThread = new Thread( this );

		// ストリーム受信スレッド開始
		this.streamThread.start();
	}

	/// <summary> ファイル送信 </summary>
	/// <param name="fileUrl"> ファイルURL </param>
	/// <param name="format"> フォーマット </param>
	/// <param name="param"> 未使用 </param>
	/// <param name="data"> 送信データ </param>
	/// <param name="size"> 送信サイズ </param>
	public boolean startSendData( String fileUrl, String format, String param, byte[] data, int size ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Asks the camera to start a file transfer and, on ok, sends data in chunks through
		// sendData. The reply's mode sets the chunk size. "once" sends size bytes in one chunk.
		// "separate" uses the camera's size minus getSendHeaderLength, capped at size, and ends
		// with endSendData2. A missing or other mode returns false.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("startsenddata", fileUrl, format, param);

		boolean success = false;

		for ( int i = 0; ( ( i < retryCount ) && ( AppContainer.getCameraState().isStopped() == false ) ); ++i ) {

			String responce = mgr.executeString( camUrl, 0 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiStartSendData() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat respFormat = this.detectFormat( responce );

			CameraResponse camResp = new CameraResponse( responce, respFormat );
			if ( camResp.isOk() ) {

				int sendSize = 0;	// 送信データサイズ(最大)
				int remainSize = size;	// 送信データサイズ(残)
				int sendStartPos = 0;	// 送信開始位置
				boolean bInfinity = false;

				// <mode>要素の値
				String recvMode = camResp.getMode();
				if( (recvMode != null) && (recvMode.equalsIgnoreCase("once")) ) {
					sendSize = size;
				}
				else if( (recvMode != null) && (recvMode.equalsIgnoreCase("separate")) ){
					// Example: if the camera reports 10000 and the multipart framing takes H
					// bytes, each chunk carries 10000 - H bytes, so chunk plus framing fits the
					// camera's size. A result of zero or less stops with false.
					sendSize = camResp.getSize() - this.getSendHeaderLength();
					if( sendSize <= 0 ) {
						Logger2.warn(logTag, String.format("cgiStartSendData() Size = %d", camResp.getSize()));
						return success;
					}
					if( sendSize > size ) {
						sendSize = size;
					}
					bInfinity = true;
				}
				else {
					Logger2.warn(logTag, String.format("cgiStartSendData() Mode = %s", recvMode));
					return success;
				}


				// 送信データをサイズごとに分割して送信
				while(true) {

					byte[]	sendData = new byte[sendSize];
					System.arraycopy( data, sendStartPos, sendData, 0, sendSize );

					// 送信データなしなら終了
					if( data == null ) {
						return success;
					}

					// 送信失敗なら終了
					success = sendData(sendData).equalsIgnoreCase("ok");
					// A chunk that does not return "ok" makes the method return false at once,
					// without calling endSendData2.
					if( !success ) {
						return success;
					}

					remainSize -= sendSize;
					sendStartPos += sendSize;

					if(remainSize <= 0) {
						break;
					}

					sendSize = remainSize > sendSize ? sendSize : remainSize;

					// 送信再開可否を確認
					requestSendData2();
				}

				// 分割送信した場合は送信終了を通知
				if(bInfinity) {
					endSendData2();
				}
			}
			else if( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {
				AppUtils.sleep( busyDelayMs );
				continue;
			}
			else {
				Logger2.warn(logTag, String.format("cgiStartSendData() Result = %s", camResp.getResult()));
			}
			// Every path that does not retry after busy reaches this break, so the chunked
			// transfer runs at most once per call; success tells whether its last chunk was sent.
			break;
		}
		return success;
	}

	/// <summary> ファイル送信 </summary>
	/// <param name="fileUrl"> ファイルURL </param>
	/// <param name="format"> フォーマット </param>
	/// <param name="param"> 未使用 </param>
	/// <param name="data"> 送信データ </param>
	/// <param name="size"> 送信サイズ </param>
	/// <param name="listener"> 進捗通知 </param>
	public boolean startSendDataStream( String fileUrl, String format, String param, byte[] data, long size, SendProgressListener listener ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Uses the same start request and chunk sizing as startSendData, but takes size as a long
		// and reports progress to listener, which is stored in sendProgressListener. onStart fires
		// only after the camera accepts the start and the mode is known.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("startsenddata", fileUrl, format, param);

		boolean success = false;

		for ( int i = 0; ( ( i < retryCount ) && ( AppContainer.getCameraState().isStopped() == false ) ); ++i ) {

			String responce = mgr.executeString( camUrl, 0 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiStartSendData() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat respFormat = this.detectFormat( responce );

			CameraResponse camResp = new CameraResponse( responce, respFormat );
			if ( camResp.isOk() ) {

				int sendSize = 0;	// 送信データサイズ(最大)
				long remainSize = size;	// 送信データサイズ(残)
				int sendStartPos = 0;	// 送信開始位置
				boolean bInfinity = false;

				// <mode>要素の値
				String recvMode = camResp.getMode();
				if( (recvMode != null) && (recvMode.equalsIgnoreCase("once")) ) {
					sendSize = (int)size;
				}
				else if( (recvMode != null) && (recvMode.equalsIgnoreCase("separate")) ){
					sendSize = camResp.getSize() - this.getSendHeaderLength();
					if( sendSize <= 0 ) {
						Logger2.warn(logTag, String.format("cgiStartSendData() Size = %d", camResp.getSize()));
						return success;
					}
					if( sendSize > size ) {
						sendSize = (int) size;
					}
					bInfinity = true;
				}
				else {
					Logger2.warn(logTag, String.format("cgiStartSendData() Mode = %s", recvMode));
					return success;
				}

				// 進捗通知リスナ設定
				this.sendProgressListener = listener;
				if ( this.sendProgressListener != null ) {
					this.sendProgressListener.onStart();
				}

				// 送信中断/終了するまで、繰り返し送信
				String sendResult = null;
				// nanoTime is taken just before the first chunk and is used only for the
				// remaining-time estimate.
				long startTime = System.nanoTime();
				boolean sent = false;

				while(true) {

					byte[]	sendData = new byte[sendSize];
					System.arraycopy( data, sendStartPos, sendData, 0, sendSize );

					// 送信データなしなら終了
					if( data == null ) {
						return sent;
					}

					// 送信失敗なら終了
					sendResult = sendData(sendData);
					// A failed chunk leaves the loop with sendResult holding the camera result or
					// "error" for the failure handling below.
					if( !sendResult.equalsIgnoreCase("ok") ) {
						break;
					}

					remainSize -= sendSize;
					sendStartPos += sendSize;

					// 送信完了時の処理
					if( remainSize <= 0 ) {
						if( bInfinity ) {
							endSendData2();
						}
						if ( this.sendProgressListener != null ) {
							this.sendProgressListener.onComplete();
						}
						return true;
					}
					sendSize = remainSize > sendSize ? sendSize : (int) remainSize;

					// 送信再開可否を確認
					requestSendData2();

					// 進捗通知
					long sentSize = size - remainSize;		// 転送済みサイズ(byte)
					long finishedTime = System.nanoTime();
					long timeSpan = finishedTime - startTime;	// 開始時刻からの経過時間
					// Example: 1,000,000 of 4,000,000 bytes sent after 2,000,000,000 ns gives 2000
					// ns per byte. Times size that is 8e9 ns; minus the elapsed 2e9 gives 6e9 ns,
					// and dividing by 1000 and then 1,000,000 gives 6 s. onProgress then receives
					// 7 seconds and 25 percent. The per-byte division is integer division before
					// the float cast.
					long leftTime = ((long) ((float) (timeSpan / sentSize) * size) - timeSpan) / 1000 / 1000000; // 残り時間予測(秒)
					if ( this.sendProgressListener != null ) {
						this.sendProgressListener.onProgress( (int) (leftTime + 1),	// 残り時間(秒)
								(int) (sentSize * 100 / size));						// 転送済みパーセント
					}
					// sent becomes true only after a chunk that is not the last, so a failure on
					// the first chunk reports false while a later failure reports true.
					sent = true;
				}

				// 送信失敗時の処理
				if ( this.sendProgressListener == null ) {
					return success;
				}
				this.sendProgressListener.onError( sendResult );
				return sent;

			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
				continue;
			}
			else {
				Logger2.warn(logTag, String.format("cgiStartSendData() Result = %s", camResp.getResult()));
			}
			break;
		}
		return success;
	}

	/// <summary> ストリーム開始 </summary>
	/// <param name="port"> ポート番号指定 ( UDP のみ利用可) </param>
	/// <param name="retry"> リトライ回数 </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse startStream( int port, int retry ) {

		// The port is passed as the second argument to buildCommandUrl and tells the camera which
		// local UDP port run is listening on.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl( "startstream", null, String.valueOf(port), null );

		// 最低1回リトライする
		if(retry < 1) {
			retry = 1;
		}
		// リトライ回数分処理する
		int i = 0;
		CameraClient mgr = AppContainer.getNetworkManager();

		CameraResponse response = null;
		String result = null;

		for ( i = 0; i < retry; ++i ) {

			Logger2.info(logTag, "StartStream()=" + camUrl);

			if(AppContainer.getCameraState().isStopped()) {
				break;
			}

			result = mgr.executeString( camUrl, 0 );

			if ( null == result ) {

				Logger2.debug(logTag, "StartStream() Error = null.");

				// A force stop makes a null reply end the loop at once, and the flag is left set.
				if(forceStop) {
					Logger2.debug(logTag, "StartStream _forceStopStream and break!");
					break;
				}
				if(AppContainer.getCameraState().isStopped()) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;

			} else {

				ExportFormat format = this.detectFormat( result );
				response = new CameraResponse( result, format );
				if ( response.isOk() ) {

					// Success clears any pending force stop, so it does not cut short a later
					// stream request.
					forceStop = false;

					break;
				} else if ( response.getResult().equalsIgnoreCase( "err_busy" ) ) {

					Logger2.debug(logTag, String.format("StartStream() Error = %s.", response.getResult()));

					// The flag is checked both before and after the busy wait, so a stop raised
					// during the sleep ends the loop without another request; both exits clear the
					// flag.
					if(forceStop) {
						Logger2.debug(logTag, "StartStream _forceStopStream and break2!");
						forceStop = false;
						break;
					}

					AppUtils.sleep( busyDelayMs );

					if(forceStop) {
						Logger2.debug(logTag, "StartStream _forceStopStream and break3!");
						forceStop = false;
						break;
					}
					continue;

				}
				Logger2.debug(logTag, String.format("StartStream() Error = %s.", response.getResult()));
				break;
			}
		}
		// Returns the last parsed response, or null when no reply arrived or the camera state
		// reported stopped first.
		return response;
	}

	/// <summary> スレッド停止 </summary>
	/// <param name="forceStop"> true:強制停止、false:なにもしない </param>
	/// <summary> UDPを受信しているとき、stateLoopフラグのみオフにしても </summary>
	/// <summary> 抜け出せないためUDPクローズする。 </summary>
	/// <summary> 同時にstartStreamでbusyを無限回繰り返すので </summary>
	public void stopStreamThread( boolean forceStop ) {

			// フラグオフ
			this.stopStateLoop = true;

			// Writing through this reference sets the static field, so the force stop reaches
			// startStream and stopStream in every instance.
			this.forceStop = forceStop;

			if(this.streamThread != null) {
				try {
					// join blocks the caller until run has left its receive loop, which rechecks
					// the flag after at most one 1 s receive timeout, and has then called
					// stopStream. While run is still inside startStream retries, only forceStop
					// shortens them.
					this.streamThread.join();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// stopStateLoop is cleared only after join returns, so the next startStreamThread
			// begins with the loop flag off.
			this.streamThread = null;
			// フラグ初期化
			this.stopStateLoop = false;
	}

	/// <summary> ストリーム停止 </summary>
	/// <param name="retry"> リトライ回数 </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse stopStream( int retry ) {

		// Retries like startStream, but forceStop is only read here, after a null reply, and is
		// never cleared.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl( "stopstream", null, null, null );

		// 最低1回リトライする
		if(retry < 1) {
			retry = 1;
		}

		// リトライ回数分処理する
		CameraClient mgr = AppContainer.getNetworkManager();
		CameraResponse response = null;
		String result = null;

		for ( int i = 0; i < retry; i++ ) {
			Logger2.info(logTag, "StopStream()=" + camUrl);
			if(AppContainer.getCameraState().isStopped()) {
				break;
			}

			result = mgr.executeString( camUrl, 0 );
			if ( null == result ) {

				Logger2.debug(logTag, "StopStream() Error = null.");
				if(forceStop) {
					Logger2.debug(logTag, "_forceStopStream and break!");
					break;
				}

				if(AppContainer.getCameraState().isStopped()) {
					break;
				}

				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;

			} else {

				ExportFormat format = this.detectFormat( result );
				response = new CameraResponse( result, format );
				if ( response.isOk() ) {
					break;
				} else if ( response.getResult().equalsIgnoreCase( "err_busy" ) ) {

					AppUtils.sleep( busyDelayMs );
					continue;
				}
				Logger2.debug(logTag, String.format("StopStream() Error = %s.", response.getResult()));
				break;
			}
		}
		return response;
	}

	/// <summary> 強制停止フラグ設定 </summary>
	/// <param name="forceStop"> true:強制停止、false:なにもしない </param>
	public void setForceStop( boolean forceStop ) {
		this.forceStop = forceStop;
	}

	/// <summary> デバイス説明取得 </summary>
	/// <returns> xml(DeviceDescription)を戻します。 </returns>
	public String getDeviceDescription() {
		if (baseUrl == null || baseUrl.isEmpty() == true) {
			return null;
		}
		// The description comes from a fixed port and path on the same host, not through
		// RequestFactory. The raw text of the first reply is returned without checking any result
		// code. It returns null when baseUrl is empty or no reply came.
		String camUrl = this.baseUrl + ":60606/Lumix/Server0/ddd";
		String responce = null;

		// リトライ回数分処理する
		CameraClient mgr = AppContainer.getNetworkManager();
		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {

			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {

				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				// タイムアウト等により再試行待ち
				AppUtils.sleep( retryDelayMs );

			} else {

				break;
			}
		}

		return responce;
	}

	/// <summary> アクセスグランドを取得 </summary>
	/// <summary> accctrlを実行するのに必要な、コントロール権限の状態を確認する。 </summary>
	/// <returns> accctrlを実行するのに必要な、コントロール権限の値 </returns>
	public int getAccessGrant() {
		// accctrlを実行するのに必要な、コントロール権限の状態を確認する。
		StringBuffer responce = new StringBuffer();
		// accessControl appends to responce only when the reply is text/plain. An XML reply or no
		// reply leaves it empty, the split then gives one element, and the method returns -1.
		this.accessControl( responce, "req_acc_g", null, null );

		// 応答形式は "req_acc_g,H" の形式。
		// "req_acc_g" を除外して数値部分のみ返す。
		String [] responceArray = responce.toString().split( "," );
		if ( responceArray.length < 2 ) {
			return-1;
		}

		if(responceArray[1].contains("\r\n")) {
			responceArray[1] = responceArray[1].replace("\r\n", "");
		}
		// Example: "req_acc_g,1A\r\n" splits into "req_acc_g" and "1A\r\n". The line break is
		// removed and parsing in base 16 gives 26. A second field that is not hexadecimal makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt( responceArray[1], 16 );
	}

	/// <summary> 送信(HTTP)ヘッダ長を取得 </summary>
	/// <returns>送信データ長（byte）</returns>
	int getSendHeaderLength() {
		// Builds the multipart framing sent around each chunk (opening boundary, part headers,
		// closing boundary) and returns its byte count, which separate mode subtracts from the
		// camera's chunk size.
		String boundary = MultipartRequest.BOUNDARY;
		String prefix = "--";
		String stdBoundaryBegin = prefix + boundary + "\r\n";
		String stdBoundaryEnd = "\r\n" + prefix + boundary + prefix;
		String stdBinHeader = stdBoundaryBegin + "Content-Disposition: form-data; name=\"filename\"; filename=\"send\"\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\nContent-Length: 61460\r\n\r\n";

		String str = stdBinHeader + stdBoundaryEnd;
		int reasonableMinimum = str.length();

		try {
			// The UTF-8 byte count replaces the character count; if the encoding lookup fails, the
			// character count is kept.
			reasonableMinimum = str.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return reasonableMinimum;
	}

	/// <summary> メニュー名に分割文字(,)を含むメニュー文字列を分割し直す。 </summary>
	///
	/// <param name="formatedMenu" > 解析対象の文字列 </param>
	/// <param name="menuName" > 検索する文字列 </param>
	/// <returns> 分割後の文字列配列、引数がnullの場合はnull </returns>
	public String[] splitMenuValue( String formatedMenu, String menuName ) {

		if ( formatedMenu == null || menuName == null ) {
			return null;
		}

		// A menu line has the fields "id,name,value,value[,value]". A name that itself contains
		// commas is split across several fields, and this method joins them back together.
		String [] formatedMenuArray = formatedMenu.split( "," );

		if ( formatedMenuArray.length < 4 ) {
			// With fewer than four fields there is nothing to rejoin, so the plain split is
			// returned.
			return formatedMenuArray;
		}

		if ( formatedMenuArray[1].equalsIgnoreCase( menuName ) ) {
			return formatedMenuArray;
		}

		String analysisTarget = formatedMenuArray[1];
		// Example: "a,b,c,d,e,f" with menuName "b,c": field 1 "b" does not match. At i=2 the
		// joined text "b,c" matches. Fields 3 and 4 become the two values, and field 5 is the
		// optional fifth item, giving a, "b,c", d, e, f.
		for ( int i = 2; i < formatedMenuArray.length - 2; i++ ) {
			// 解析対象の文字列から、分割文字(,)を含めた目的の文字列になるまで、解析対象文字列作成中。
			analysisTarget += ( "," + formatedMenuArray[i] );

			if (analysisTarget.equalsIgnoreCase( menuName ) ) {
				// True when a fifth field follows the two value fields. In the example i=2, and 5
				// < 6 holds, so the result has five elements.
				boolean isOutValue2 = i + 3 < formatedMenuArray.length;
				// 戻り値 stringArray の長さの決定
				String [] stringArray = new String [isOutValue2 ? 5 : 4];

				// 解析後の文字列配列の作成。
				stringArray[0] = formatedMenuArray[0];
				stringArray[1] = analysisTarget;
				stringArray[2] = formatedMenuArray[i + 1];
				stringArray[3] = formatedMenuArray[i + 2];
				if ( isOutValue2 ) {
					stringArray[4] = formatedMenuArray[i + 3];
				}
				return stringArray;
			}
		}
		// If no joined name matches menuName, the plain split is returned unchanged.
		return formatedMenuArray;
	}

	/// <summary> 接続終了時の後処理 </summary>
	public void closeConnection() {
		// Only resets the AF/AE flags held by CameraClient; no request is sent to the camera.
		AppContainer.getNetworkManager().resetAfAeFlags();
	}

	/// <summary> 送信データ送信の中断 </summary>
	/// <returns> true:アボート停止指示を受領された false:アボート停止指示が受領されなかった </returns>
	public boolean abortSendData() {

		// Same loop as requestSendData2 with the abortsenddata command, except that busy or wait
		// replies wait retryDelayMs rather than busyDelayMs.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl("abortsenddata", null, null, null);
		CameraClient mgr = AppContainer.getNetworkManager();

		CameraResponse response = null;
		byte[] result = null;

		int i;
		for ( i = 0; i < retryCount; i++ ) {

			result = mgr.executeBinary( camUrl, 0 );
			if ( null == result ) {
				Logger2.debug(logTag, "abortsenddata() Error = null");
				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			response = new CameraResponse( result );

			if ( response.isOk() ) {
				// 正常
				break;
			}

			// ビジーなら待つ
			if ( response.getResult().equalsIgnoreCase( "err_busy" ) || response.getResult().equalsIgnoreCase( "wait" ) ) {

				AppUtils.sleep( retryDelayMs );
				continue;

			} else {

				// 失敗
				Logger2.info(logTag, String.format("Result = %s %s", response.getResult(), camUrl));
				break;
			}
		}

		if ( response != null ) {
			return response.isOk();
		}

		return false;
	}

	/// <summary> アクセス制御コマンドを実行 (!-- accctrl --) </summary>
	/// <param name="output"!-- リターン バッファ --></param>
	/// <param name="knd"> 種別 </param>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> レスポンス </returns>
	public CameraResponse accessControl( StringBuffer output, String knd, String p1, String p2 ) {

		CameraClient mgr = AppContainer.getNetworkManager();
		// Sends accctrl and handles the reply by content type. A text/xml reply is parsed and
		// retried on busy or reject. A text/plain reply is appended to output and ends the loop.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "accctrl", knd, p1, p2 );

		CameraResponse xmlResult = null;

		for ( int i = 0; i < retryCount; ++i ) {

			// A new buffer is created on each attempt, so one reply's content type cannot be read
			// as another's.
			StringBuffer contentType = new StringBuffer();

			if ( AppContainer.getCameraState().isStopped() ) {
				break;
			}

			// accctrl はレスポンスに "text/plain" もしくは "text/xml" が存在するのでハンドリングが必要。
			String responce = mgr.executeStringWithContentType( camUrl, contentType, 0 );
			if ( null == responce ) {
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			// detectFormat runs for every reply, but only the text/xml branch uses it. A reply
			// whose content type is neither text/xml nor text/plain goes straight to the next
			// attempt with no wait.
			ExportFormat format = this.detectFormat( responce );

			// レスポンスのヘッダーに text/xml があったら XML をパース、その後ループ判定を行う。
			if ( contentType.toString().equalsIgnoreCase( "text/xml" ) ) {

				xmlResult = new CameraResponse( responce, format );
				if ( xmlResult.isOk() || xmlResult.isAccepted() ) {
					break;
				} else if ( xmlResult.getResult().equalsIgnoreCase( "err_busy" ) || xmlResult.getResult().equalsIgnoreCase( "err_reject" ) ) {
					AppUtils.sleep( busyDelayMs );
					continue;
				}
				Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, xmlResult.getResult()));
				break;

			} else if ( contentType.toString().equalsIgnoreCase( "text/plain" ) ) {

				// For a text/plain reply the returned CameraResponse stays null, unless an earlier
				// busy XML reply in this loop set it.
				if ( output != null ) {
					output.append( responce );
				}
				// 一度判定が回ればトランザクションは完了しているのでループを抜ける。
				break;
			}
		}

		return xmlResult;
	}

	/// <summary> コマンドを送信 </summary>
	/// <param name="type"!-- タイプ --></param>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> レスポンス </returns>
	public CameraResponse camCmd(String type, String p1, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// Generic camcmd sender. Ok and accepted both end the loop, busy is retried, and any other
		// result is logged and returned.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("camcmd", type, p1, p2);

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 3000);
			if (null == responce) {
				Logger2.debug(logTag, "cgiCamCmd() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat	format = this.detectFormat(responce);
			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.info(logTag, String.format("cgiCamCmd() Result = %s", camResp.getResult()));
			break;
		}
		return camResp;
	}

	// コマンドタイプに応じて処理を選択する。
	/// <summary> コマンドを送信 </summary>
	/// <param name="type"!-- タイプ --></param>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> レスポンス </returns>
	public CameraResponse camCtrl(String type, String p1, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// Sends camctrl; the af_ae_lock on and off requests go through their own CameraClient
		// calls, and every other type goes through executeString. Returns the last parsed
		// response, or null if no reply arrived.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("camctrl", type, p1, p2);

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			// type must not be null, and p1 must not be null when type is af_ae_lock, because
			// equalsIgnoreCase is called on them. Lock on and off use dedicated CameraClient
			// calls.
			if (type.equalsIgnoreCase("af_ae_lock") && p1.equalsIgnoreCase("on")) {
				responce = mgr.executeStringAfAeLockOn(camUrl, 0);
			} else if (type.equalsIgnoreCase("af_ae_lock") && p1.equalsIgnoreCase("off")) {
				responce = mgr.executeStringAfAeLockOff(camUrl, 0);
			} else {
				responce = mgr.executeString(camUrl, 0);
			}
			if (null == responce) {
				Logger2.debug(logTag,"cgiCamCtrl() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat	format = this.detectFormat( responce );
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, camResp.getResult()));
			break;
		}
		return camResp;
	}

	/// <summary> アシストディスプレイ設定を送信 </summary>
	/// <param name="p1"!-- アシストディスプレイ設定値 --></param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse assistDisplay(String p1, String p2 ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Fixed to camctrl with type "asst_disp"; otherwise follows the usual retry pattern,
		// returning ok, accepted, or the logged failing response.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "camctrl",
				"asst_disp", p1, p2 );

		CameraResponse camResp = null;
		String responce = null;

		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {
			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiCamCtrlAsstDisp() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}

				// タイムアウト等による再試行送り
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat format = this.detectFormat( responce );

			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if ( camResp.isAccepted() ) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {
				AppUtils.sleep( busyDelayMs );
				continue;
			}
			Logger2.info(logTag, String.format("cgiCamCtrlAsstDisp() Result = %s", camResp.getResult()));
			break;
		}

		return camResp;
	}

	/// <summary> コマンドを送信(1回のみ) </summary>
	/// <param name="type"!-- タイプ --></param>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> レスポンス </returns>
	public CameraResponse camCtrlOnce(String type, String p1, String p2 ) {

		CameraClient mgr = AppContainer.getNetworkManager();
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("camctrl", type, p1, p2 );

		CameraResponse camResp = null;
		String responce = null;

		// The bound of 1 makes this a single attempt. After a null reply it still waits
		// retryDelayMs before returning null, and after a busy reply it waits busyDelayMs and then
		// returns that busy response.
		for ( int i = 0; i < 1 && AppContainer.getCameraState().isStopped() == false; ++i ) {

			if ( type.equalsIgnoreCase( "af_ae_lock" ) && p1.equalsIgnoreCase( "on" ) ) {
				responce = mgr.executeStringAfAeLockOn( camUrl, 0 );
			} else if ( type.equalsIgnoreCase( "af_ae_lock" ) && p1.equalsIgnoreCase( "off" ) ){
				responce = mgr.executeStringAfAeLockOff( camUrl, 0 );
			} else {
				responce = mgr.executeString( camUrl, 0 );
			}

			if ( null == responce ) {

				Logger2.debug(logTag, "cgiCamCtrl() is null....");

				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}

				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat format = this.detectFormat( responce );
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if ( camResp.isAccepted() ) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
				continue;
			}

			Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, camResp.getResult()));
			break;
		}
		return camResp;
	}

	/// <summary> ピンチ操作コマンドを送信 </summary>
	/// <param name="size!-- ピンチ値 --></param>
	/// <param name="p2"> 予備パラメータ </param>
	/// <returns> レスポンス </returns>
	public CameraResponse camCtrlPinch(String size, String p2 ) {

		CameraClient mgr = AppContainer.getNetworkManager();
		// Fixed to camctrl with type "pinch" and size as its value; retried on null or busy up to
		// retryCount times.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "camctrl", "pinch", size, p2 );

		CameraResponse camResp = null;
		String responce = null;

		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {
			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {

				Logger2.debug(logTag, "cgiCamCtrlPinch() is null....");

				// 停止フラグ確認
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}

				// タイムアウト等により再試行送り
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat format = this.detectFormat( responce );
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if ( camResp.isAccepted() ) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
				continue;
			}
			Logger2.info(logTag, String.format("cgiCamCtrlPinch() Result = %s", camResp.getResult()));
			break;
		}
		return camResp;
	}

	/// <summary> ストリーム受信スレッド </summary>
	@Override
	public void run()
	{
		// 65536 bytes hold any UDP datagram, so no received packet is cut short.
		byte[] buffer = new byte[65536];
		DatagramSocket socket = null;
		int port;

		// 使用可能なポートでUDPソケットを開く
		for ( port = 49152; port <= 65535; port++ ) {
			try {
				Logger2.info(logTag, String.format( "UDP socket open[%d]", port ) );
				socket = new DatagramSocket( port );
				break;
			} catch ( Exception ex ) {
				Logger2.debug(logTag, String.format( "UDP socket close[%d](%s)", port, ex.toString() ) );
			}
		}

		try {
			if ( socket != null ) {
				socket.setReuseAddress( true );
				// 受信タイムアウト(ミリ秒)
				socket.setSoTimeout( 1000 );
			}
		} catch ( SocketException e ) {
			Logger2.debug(logTag, String.format( "UDP socket close[%d](%s)", port, e.toString() ) );
			return;
		}

 		DatagramPacket packet = new DatagramPacket( buffer, 65536 );

		try {
			// 情報取得期間排他ロック
			synchronized( SyncLock.getLock() ) {
				DlnaWrapper dlna = new DlnaWrapper();
				dlna.startSearch( uuid );

				CameraResponse response;

				if ( pictureMode ) {
					// The mode chosen in startStreamThread picks "pictmode" or "recmode" as the
					// camcmd argument.
					response = this.camCmd( null, "pictmode", null );
				} else {
					response = this.camCmd( null, "recmode", null );
				}

				// 受付済み(Accepted)の場合、カメラが動いているかどうか確認する
				if( response != null && response.isAccepted() ) {

					Logger2.info(logTag, String.format("alive waiting...(ip=%s, uuid=%s)", ipAddress, uuid));
					if ( streamListener != null) {
						streamListener.onWaiting();
					}
					// 1秒間待機
					long sleepTime = 1000;
					AppUtils.sleep(sleepTime);

					// カメラが生きてるかどうか確認
					boolean isAlive = false;
					int ret = -1;
					// 1000 * 10 * 12 = 120000 ms. Each pass sleeps one second and subtracts 1000,
					// so at most 120 searches, about two minutes plus the time spent searching.
					int timeout = 1000 * 10 * 12;	//2分間監視
					while(timeout > 0) {
						ret = dlna.search();
						for (DeviceInfo di: dlna.getDevices()) {
							String did = di.uuid;
							// A device matches when its uuid ends with this instance's uuid.
							if ((did != null) && did.endsWith(uuid)) {
								Logger2.info(logTag, String.format("alive camera(ip=%s, uuid=%s)", di.ipAddress, di.uuid));
								isAlive = true;
								ret = 0;
								break;
							}
						}
						if (isAlive) break;
						// カメラを監視（1秒毎に結果確認）
						AppUtils.sleep(sleepTime);
						timeout -= 1000;
					}

					//終了
					dlna.stopSearch();
					// ret is forced to 0 on a match; otherwise it holds the last search() return.
					// Any nonzero value sends onCameraLost, closes the socket and ends the thread.
					if (ret != 0) {
						if ( streamListener != null) {
							streamListener.onCameraLost();
						}
						Logger2.info(logTag, String.format("UDP socket close[%d]", port));
						if (socket != null) {
							socket.close();
						}
						return;
					}
					if ( streamListener != null) {
						streamListener.onCameraAlive();
					}

				}else if( response != null && response.isRetry() ){

					// After onBusy or onData(null), the thread still goes on to request the
					// stream.
					streamListener.onBusy();

				}else if( response == null || !response.isOk() ) {

					streamListener.onData( null );
				}

				// 検索終了
				dlna.stopSearch();

				if ( streamListener != null ) {
					streamListener.onStreamStarting();
				}

				// ストリーミング要求実行
				CameraResponse streamResp = startStream( port, retryCount );
				// A stream request that fails after retryCount attempts sends onStartFailed with
				// the response, which may be null, closes the socket and ends the thread.
				if ( streamResp == null || !streamResp.isOk() ) {

					if ( streamListener != null) {
						streamListener.onStartFailed( streamResp );
					}
					Logger2.info(logTag, String.format( "UDP socket close[%d]", port ) );
					if (socket != null) {
						socket.close();
						socket = null;
					}
					return;
				}
			}

			// 受信状態を通知
			if ( streamListener != null ) {
				// State codes are 0 when receiving starts, 1 for each datagram and 2 after a
				// receive error or timeout.
				streamListener.onStateChanged( 0 );
			}

			// 監視ループ
			while( stopStateLoop == false ) {

				try {
					// ストリームデータを受信
					packet.setLength( 65536 );
					// 受信待受（完了かタイムアウト時まで）
					socket.receive( packet );

					// 受信データを通知
					byte[] data = packet.getData();
					DataBlock data1 = new DataBlock( data );

					if ( streamListener != null ) {

						streamListener.onStateChanged( 1 );
						streamListener.onData( data1 );
					}

					// 待機時間設定
					long waitMs = 1;
					// 付加情報が有効な場合は待機時間を長くする
					if ( data1.extra != null ) {
						if (data1.extra.region != null && data1.extra.region.isFilled() ) {
							waitMs = 100;
						} else if ( data1.extra.extended != null && data1.extra.extended.isFilled() ) {
							waitMs = 100;
						} else if ( data1.extra.qualified != null && data1.extra.qualified.isFilled() ) {
							waitMs = 100;
						} else if ( data1.extra.colored != null && data1.extra.colored.isFilled() ) {
							waitMs = 100;
						} else if ( data1.extra.multi != null && data1.extra.multi.isFilled() ) {
							waitMs = 100;
						}else if ( data1.extra.large != null && data1.extra.large.isFilled() ) {
							waitMs = 100;
						}
					}

					// 待機
					Thread.sleep(waitMs);

				} catch (Exception e) {
					// Any exception, including the 1 s receive timeout, reports state 2 and asks
					// the camera to start the stream once more on the same port; the loop then
					// continues.
					Logger2.debug(logTag, e.toString());
					if ( streamListener != null ) {

						streamListener.onStateChanged( 2 );
					}
					// ストリーミング要求実行
					startStream( port, 1 );
				}
			}

			// 情報取得期間排他ロック
			synchronized( SyncLock.getLock() ) {
				// ストリーミング停止要求
				stopStream( retryCount );
			}
		} catch ( Exception e ) {
			// Exceptions from setup or the loop are only logged; the socket is then closed below.
			Logger2.debug(logTag, e.toString());
		}
		Logger2.info(logTag, String.format("UDP socket close[%d]", port));
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/// <summary> コマンドを送信(タッチトレース) </summary>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> レスポンス </returns>
	public CameraResponse camCtrlTouchTrace(String p1, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// Fixed to camctrl with type "touch_trace"; ok or accepted end the loop, busy is retried,
		// and any other result is logged and returned.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("camctrl", "touch_trace", p1, p2);

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 3000);
			if (null == responce) {
				Logger2.debug(logTag, "cgiCamCtrlTrace() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat	format = this.detectFormat(responce);
			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.isAccepted()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.info(logTag, String.format("cgiCamCtrlTrace() Result = %s", camResp.getResult()));
			break;
		}
		return camResp;
	}

	/// <summary> 編集用コマンドを送信 </summary>
	/// <param name="mode"!-- 動作種別 --></param>
	/// <param name="p1"> 予備パラメータ1 </param>
	/// <param name="p2"> 予備パラメータ2 </param>
	/// <returns> true:成功、false:失敗 </returns>
	public boolean editCmd(String mode, String p1, String p2) {
		CameraClient	mgr = AppContainer.getNetworkManager();
		// True on ok or accepted. Busy and reject are retried as in fetchProgress, including the
		// retryWithoutCount rule. Any other result, running out of attempts or a stopped camera
		// state gives false.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("editcmd", mode, p1, p2);

		CameraResponse	camResp = null;
		String			 responce = null;

		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}

				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			ExportFormat	format = this.detectFormat(responce);
			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				return true;
			} else if (camResp.isAccepted()) {
				return true;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy") || camResp.getResult().equalsIgnoreCase("err_reject")) {
				AppUtils.sleep(busyDelayMs);
				if ((retryWithoutCount) && (i > 0)) {
					--i;
				}
				continue;
			} else {
				Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, camResp.getResult()));
				break;
			}
		}
		return false;
	}

	/// <summary> 送信データ送信終了 </summary>
	/// <returns> true:終了指示を受領された false:終了指示が受領されなかった </returns>
	public boolean endSendData2() {

		// Closes a separate-mode transfer; both send methods call it after the last chunk. Busy or
		// wait replies wait retryDelayMs. The result is true only when the last parsed reply was
		// ok.
		String camUrl = this.baseUrl + RequestFactory.buildCommandUrl("endsenddata", null, null, null);
		CameraClient mgr = AppContainer.getNetworkManager();

		CameraResponse response = null;
		byte[] result = null;

		int i;
		for ( i = 0; i < retryCount; i++ ) {

			result = mgr.executeBinary( camUrl, 0 );
			if ( null == result ) {
				Logger2.debug(logTag, "endSendData() Error = null");
				// タイムアウト等により再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			response = new CameraResponse( result );

			if ( response.isOk() ) {
				// 正常
				break;
			}

			// ビジーなら待つ
			if ( response.getResult().equalsIgnoreCase( "err_busy" ) || response.getResult().equalsIgnoreCase( "wait" ) ) {

				AppUtils.sleep( retryDelayMs );
				continue;

			} else {

				// 失敗
				Logger2.info(logTag, String.format("Result = %s %s", response.getResult(), camUrl));
				break;
			}
		}

		// 応答が一度も得られなかった場合
		if ( response == null ) {
			return false;
		}
		return response.isOk();
	}

	/// <summary> 全メニューの状態を一括取得 </summary>
	/// <returns> 全メニュー情報(CSV) </returns>
	public String getAllMenu() {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Same pattern as getCurrentMenu with the "allmenu" target; the raw text of the last reply
		// is returned, or null if none came.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getinfo", "allmenu", null, null);
		String responce = null;
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {
				Logger2.debug(logTag, "GetAllMenu() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}
			ExportFormat format = this.detectFormat(responce);
			CameraResponse camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				AppUtils.sleep(busyDelayMs);
				continue;
			}
			Logger2.warn(logTag, String.format("GetAllMenu() Result = %s", camResp.getResult()));
			break;
		}
		return responce;
	}

	/// <summary> カメラ設定情報を取得(バイナリ) </summary>
	/// <returns> カメラ設定情報、失敗時NULL </returns>
	public byte[] getCamSetting() {
		CameraClient mgr = AppContainer.getNetworkManager();
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getinfo", "camsetting", null, null);
		byte[] responce = null;
		for ( int i = 0; ( i < retryCount && AppContainer.getCameraState().isStopped() == false ); ++i ) {

			responce = mgr.executeBinary( camUrl, 0 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiGetCamSetting() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			// The bytes are kept only when getLastResponse equals "application/octet-stream". Any
			// other reply is parsed as a CameraResponse just to log its result, and null is
			// returned.
			if ( mgr.getLastResponse().equals( "application/octet-stream" ) ) {
				break;

			} else {

				CameraResponse response = new CameraResponse( responce );
				Logger2.warn(logTag, String.format("cgiGetCamSetting() Result = %s", response.getResult()));
				return null;
			}
		}
		return responce;
	}

	/// <summary> カメラ機能情報を取得 </summary>
	/// <returns> カメラ機能情報(XML) </returns>
	public String getCapability() {
		String camUrl = baseUrl + RequestFactory.buildCommandUrl("getinfo", "capability", null, null);
		String responce = null;
		CameraResponse camResp = null;
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = AppContainer.getNetworkManager().executeString(camUrl, 0);
			if (null == responce) {
				Logger2.debug(logTag, "GetCapability() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			ExportFormat format = this.detectFormat(responce);

			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {
				// 成功
				Logger2.info(logTag, String.format("GetCapability() Result = %s", responce));
				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {
				// ビジーなら待つ
				AppUtils.sleep( busyDelayMs );
				continue;
			}
			Logger2.warn(logTag, String.format("GetCapability() Result = %s", camResp.getResult()));
			break;
		}
		// After the loop, a last reply that was not ok is logged once more; the raw text is
		// returned either way.
		if (camResp != null && camResp.isOk() == false) {
			Logger2.info(logTag, String.format("Result = %s", camResp.getResult()));
		}
		return responce;
	}

	/// <summary> カメラ設定を取得 </summary>
	/// <param name="type"!-- タイプ --></param>
	/// <returns> 応答情報 </returns>
	public CameraResponse getSettingResponse( String type ) {
		CameraClient mgr = AppContainer.getNetworkManager();
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "getsetting", type, null, null );
		String responce = null;

		CameraResponse camResp = null;

		for ( int i = 0; i < retryCount && AppContainer.getCameraState().isStopped() == false; ++i ) {

			responce = mgr.executeString( camUrl, 3000 );
			if ( null == responce ) {
				Logger2.debug(logTag, "cgiGetSetting() is null....");
				if ( AppContainer.getCameraState().isStopped() ) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep( retryDelayMs );
				continue;
			}

			ExportFormat format = this.detectFormat( responce );
			// The SettingResponse is used only to log its message after a busy reply; the caller
			// receives the CameraResponse.
			SettingResponse settingResp = new SettingResponse( responce, type );
			camResp = new CameraResponse( responce, format );
			if ( camResp.isOk() ) {
				break;
			} else if ( camResp.getResult().equalsIgnoreCase( "err_busy" ) ) {

				AppUtils.sleep( busyDelayMs );
				Logger2.warn(logTag, String.format("Command = %s, Result = %s", camUrl, settingResp.getMessage()));
			} else {
				Logger2.warn(logTag, String.format("cgiGetSetting() Error = %s", camResp.getResult()));
				break;
			}
		}

		return camResp;
	}

	/// <summary> コンテンツ情報を取得 </summary>
	/// <param name="type"!-- 種別 --></param>
	/// <param name="param"> 予備パラメータ </param>
	/// <returns> 応答情報 </returns>
	public CameraResponse getContentInfo(String type, String param) {
		CameraClient mgr = AppContainer.getNetworkManager();
		// Sends get_content_info with type and param; ok or accepted end the loop, and a different
		// result is logged and returned.
		String camUrl = baseUrl + RequestFactory.buildCommandUrl( "get_content_info", type, param, null );

		CameraResponse camResp = null;
		String responce = null;
		for (int i = 0; ((i < retryCount) && (AppContainer.getCameraState().isStopped() == false)); i++) {
			responce = mgr.executeString(camUrl, 0);
			if (null == responce) {

				Logger2.debug(logTag, "cgiGetContentInfo() is null....");
				if (AppContainer.getCameraState().isStopped()) {
					break;
				}
				// 再試行待ち
				AppUtils.sleep(retryDelayMs);
				continue;
			}

			ExportFormat format = this.detectFormat(responce);

			camResp = new CameraResponse(responce, format);
			if (camResp.isOk()) {

				break;
			} else if (camResp.isAccepted()) {

				break;
			} else if (camResp.getResult().equalsIgnoreCase("err_busy")) {

				AppUtils.sleep( busyDelayMs );
				continue;
			}
			Logger2.info(logTag, String.format("cgiGetContentInfo() Result = %s", camResp.getResult()));
			break;
		}
		return camResp;
	}

	/// <summary> 状態監視(getprogress)の通知 </summary>
	public interface StateListener {
		/// <param name="percent"> 進捗割合 (-1: 取得失敗) </param>
		void onState( int percent );
		/**
		 * Called only by the state monitor thread after a "finish" status, following an extra
		 * retryDelayMs pause.
		 */
		void onFinish();
		/**
		 * Called after an "error" status, including failed requests that pollState records as
		 * errors.
		 */
		void onError();
	}

	/// <summary> 送信状態監視の通知 </summary>
	public interface SendListener {
		/**
		 * Called on the thread that calls startSendPolling, before the monitor thread starts.
		 */
		void onStart();
		void onUpdate( String state, int percent, String detail );
		/**
		 * Called once, when a polled percent equals exactly 100.
		 */
		void onComplete();
	}

	/// <summary> データ送信(startSendDataStream)の進捗通知 </summary>
	public interface SendProgressListener {
		/**
		 * Called after the camera accepts the transfer and the chunk mode is known, before the
		 * first chunk.
		 */
		void onStart();
		/// <param name="remainSeconds"> 残り時間(秒) </param>
		/// <param name="percent"> 転送済みパーセント </param>
		void onProgress( int remainSeconds, int percent );
		/**
		 * Called once, after the last chunk has been sent and a separate-mode transfer has been
		 * ended.
		 */
		void onComplete();
		/// <param name="result"> カメラの応答結果、または "error" </param>
		void onError( String result );
	}

	/// <summary> ストリーム受信スレッドの通知 </summary>
	public interface StreamListener {
		/**
		 * Sent when the mode command is accepted, before the one-second pause and the device
		 * search.
		 */
		void onWaiting();
		void onCameraAlive();
		/**
		 * Sent when the device search has not found the camera; the thread then ends without
		 * requesting the stream.
		 */
		void onCameraLost();
		/**
		 * Sent when the mode command's response reports retry; the stream request follows anyway.
		 */
		void onBusy();
		void onStreamStarting();
		/**
		 * Receives the failed or null stream response; the thread ends right after.
		 */
		void onStartFailed( CameraResponse response );
		/// <param name="state"> 0:受信開始 1:受信 2:受信タイムアウト </param>
		void onStateChanged( int state );
		/// <param name="data"> 受信データ (null: 開始失敗) </param>
		void onData( DataBlock data );
	}
}
