/*
 * Keeps red-dot badge data in memory and in the local database. startSync polls on an io thread
 * every 300 seconds: each tick loads the user's stored rows once, refreshes the seller order key,
 * fetches the server list, merges it into redKeyMap, writes the map back, trims the table, and
 * then sends two events on the main thread. Screens read badges with getRedKey or getOrderRedKey
 * and listen through toObservable. removeRedKey drops a key from both the database and the map.
 */
package cn.lorlarix.platform.manager;

import android.text.TextUtils;

import cn.lorlarix.platform.manager.api.RedKeyRequest;
import cn.lorlarix.platform.manager.api.RedKeyResponse;
import cn.lorlarix.platform.manager.api.SellerOrderRedKey;
import cn.lorlarix.platform.manager.redkey.RedKey;
import cn.lorlarix.platform.manager.redkey.RedKeyEvent;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.db.sqlite.WhereBuilder;
import cn.lorlarix.sdk.ex.DbException;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.YLLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 新小红点管理,
 * 1 通过后台接口获取小红点数据, 获取到的所有小红点数据通过 {@link RedKey#getReadKey()} 缓存到内存map中
 * 2 通过 {@link #getRedKey(String...)} 接口可以获取当前最新的小红点数据
 * 3 具体业务模块可以通过 {@link #removeRedKey(String...)} 来移除对应的小红点
 */
public enum RedKeyManager {
	INSTANCE;

	/**
	 * Keyed by readKey and shared by the poll thread and UI callers, hence a ConcurrentHashMap.
	 */
	private static final ConcurrentHashMap<String, RedKey> redKeyMap = new ConcurrentHashMap<>();

	/**
	 * displayInfoTypes accepts 0, 1 and 2 and contentInfoTypes accepts 0 and 1; getRedKey resets
	 * any other value to a default.
	 */
	private static final Set<Integer> displayInfoTypes = new HashSet<>();
	private static final Set<Integer> contentInfoTypes = new HashSet<>();

	/**
	 * Null until the first successful order fetch, and set to "" by clearSellerRedKey.
	 */
	private static AtomicReference<String> orderRedKey = new AtomicReference<>();

	static {
		displayInfoTypes.add(0);
		displayInfoTypes.add(1);
		displayInfoTypes.add(2);

		contentInfoTypes.add(0);
		contentInfoTypes.add(1);
	}

	private Subscription syncSubscription;
	/**
	 * The SerializedSubject lets send be called from any thread; subscribers only get events sent
	 * after they subscribe.
	 */
	private final Subject<Object, Object> eventSubject = new SerializedSubject<>(PublishSubject.create());
	/**
	 * firstFetch forces the first fetch even in the background; needLocalData makes the database
	 * load happen only once.
	 */
	private boolean firstFetch = true;
	private boolean needLocalData = true;

	private Observable<List<RedKey>> fetchOnLineRedKey() {
		return Observable.create(new Observable.OnSubscribe<List<RedKey>>() {
			@Override
			public void call(Subscriber<? super List<RedKey>> subscriber) {
				// 第一次启动 或者 app 在前台时候, 才会拉取数据
				if (!firstFetch && !ActivityObserver.get(Sdk.app()).isForeground()) {
					// A null list still passes through the later steps, so the save, trim and both
					// events also happen on background ticks.
					subscriber.onNext(null);
				} else {
					//如果是第一次拉取，则先从本地取数据
					initialLocalData();
					// 同步卖家订单小红点
					syncSellerRedKey();

					// 拉取小红点数据
					RedKeyRequest request = new RedKeyRequest();
					final HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, RedKeyResponse.class);
					final HttpGetTask targetTask = new HttpGetTask(httpMsg);
					try {
						YLLog.d("redkey", "---- fetchOnLineRedKey ----");
						// The task runs synchronously on this io thread, so the response body can
						// be read on the next line.
						Sdk.task().startSync(targetTask);
						RedKeyResponse response = (RedKeyResponse) httpMsg.getResponseBody();
						// If the response or its data is null, nothing is emitted and this tick
						// does no update, save or events.
						if (response != null && response.getData() != null) {
							subscriber.onNext(response.getData().getItems());
						}
					} catch (Throwable ignore) {
						// A failure emits null rather than an error, which would end the interval
						// chain.
						subscriber.onNext(null);
					}
					// Cleared even after a failed fetch, so later ticks skip fetching while the
					// app is in the background.
					firstFetch = false;
				}
			}
		});
	}

	private void initialLocalData() {
		if (!needLocalData) return;

		YLLog.e("redkey", "---- initialLocalData ----");
		List<RedKey> newData = getRedKeyFromDb();
		updateRedKeyData(newData);
		needLocalData = false;
	}

	public synchronized void startSync() {
		// The first tick fires immediately, then one fires every 300 seconds.
		syncSubscription = Observable
				.interval(0, 300, TimeUnit.SECONDS)
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						YLLog.d("redkey", "---- doOnSubscribe ----");
						String userID = LoginUserPrefs.getInstance().getId();
						// Because subscribeOn comes after this step, the wait runs on an io
						// thread. It checks every 10 ms until a user id exists, since database
						// reads filter by uid.
						while (TextUtils.isEmpty(userID)) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException ignore) {
							}
							userID = LoginUserPrefs.getInstance().getId();
						}
					}
				})
				.flatMap(new Func1<Long, Observable<List<RedKey>>>() {
					@Override
					public Observable<List<RedKey>> call(Long aLong) {
						return fetchOnLineRedKey();
					}
				})
				.map(new Func1<List<RedKey>, List<RedKey>>() {
					@Override
					public List<RedKey> call(List<RedKey> list) {
						YLLog.d("redkey", "---- update redKey Data ----");
						// Overwrites entries with matching keys; keys missing from the new list
						// stay in the map.
						updateRedKeyData(list);
						// Writes the whole map, not just the new list.
						saveRedKey2Db();
						return list;
					}
				})
				.doOnNext(new Action1<Object>() {
					@Override
					public void call(Object o) {
						YLLog.d("redkey", "---- clear oversize data ----");
						clearOverSizeData();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<RedKey>>() {
					@Override
					public void call(List<RedKey> list) {
						// The events carry no data; listeners are expected to read the state again
						// through getRedKey or getOrderRedKey.
						RedKeyManager.INSTANCE.send(new RedKeyEvent.TFRedKeyEvent());
						RedKeyManager.INSTANCE.send(new RedKeyEvent.SellerRedKeyEvent());
					}
				});
	}

	public void stopSync() {
		if (syncSubscription != null) {
			syncSubscription.unsubscribe();
			syncSubscription = null;
		}
	}

	/**
	 * 用于获取指定小红点缓存对象, 小红点缓存对象可以直接应用于界面显示
	 *
	 * @param readKeys 小红点 key
	 * @return 当指定的 readKey 仅仅只有 1 个时候, 返回直接对应的缓存对象; 当包含多个时,
	 * 如果 displayInfoType 相同 则返回处理后的缓存对象, 如果 displayInfoType 不同 则返回一个最基础缓存对象.<br/>
	 * 返回最基础缓存对象时候, readKey 默认赋值为参数中的第一个值, displayInfoType = 0, displayCount = 0,
	 * displayText == null, contentInfoType = 1, contentInfoText == null
	 */
	public RedKey getRedKey(String... readKeys) {
		// Returns null for no keys or when none of the keys is cached. For example, keys a (type
		// 1, count 2) and b (type 1, count 3) give type 1 with count 5, while mixed types give the
		// basic object.
		RedKey result = null;
		if (readKeys != null && readKeys.length > 0) {

			if (readKeys.length == 1) {
				// Normalizing changes the shared cached object in place, so the change is also
				// saved by the next database write.
				result = redKeyMap.get(readKeys[0]);
				if (result != null) {
					int displayType = result.getDisplayInfoType();
					if (!displayInfoTypes.contains(displayType)) {
						result.setDisplayInfoType(0);
					}
					int contentType = result.getContentInfoType();
					if (!contentInfoTypes.contains(contentType)) {
						result.setContentInfoType(1);
						result.setContentInfoText(null);
					}
				}
			} else {
				result = new RedKey();

				boolean findKey = false;
				boolean sameDisplayType = true;
				int displayType = -1;
				int count = 0;
				String displayText = null;
				for (String readKey : readKeys) {
					RedKey redKey = redKeyMap.get(readKey);
					if (redKey != null) {
						findKey = true;

						// The first non-null displayText in argument order is the one used.
						if (displayText == null) {
							displayText = redKey.getDisplayText();
						}
						count += redKey.getDisplayCount();

						// -1 means "no type seen yet".
						if (displayType == -1) {
							displayType = redKey.getDisplayInfoType();
						} else if (displayType != redKey.getDisplayInfoType()) {
							sameDisplayType = false;
						}
					}
				}

				if (!findKey) {
					result = null;
				} else if (sameDisplayType) {
					result.setReadKey(readKeys[0]);
					result.setContentInfoType(1);
					// 初始化默认值
					result.setDisplayCount(0);
					result.setDisplayText(null);
					result.setContentInfoText(null);
					if (RedKey.isRedKeyTypeValid(displayType)) {
						result.setDisplayInfoType(displayType);
					} else {
						result.setDisplayInfoType(0);
					}

					// Only type 1 keeps the summed count and only type 2 keeps the text; other
					// types keep the zero and null defaults.
					if (displayType == 1) {
						result.setDisplayCount(count);
					}
					if (displayType == 2) {
						result.setDisplayText(displayText);
					}
				} else {
					result.setReadKey(readKeys[0]);
					result.setDisplayInfoType(0);
					result.setDisplayCount(0);
					result.setDisplayText(null);
					result.setContentInfoType(1);
					result.setContentInfoText(null);
				}
			}
		}
		return result;
	}

	/**
	 * 本地数据库数据大于 1100 条时, 删除多余数据, 只保留 1000 条
	 */
	private void clearOverSizeData() {

		try {
			DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
			long count = db.selector(RedKey.class).count();

			// For example, 1150 rows deletes the first 150 the selector returns, with no ordering
			// or uid filter, leaving 1000; 1100 rows are left alone.
			if (count > 1100) {
				List<RedKey> rmList = db.selector(RedKey.class)
						.limit((int) (count - 1000))
						.findAll();

				db.delete(rmList);
			}
		} catch (Throwable ignore) {

		}
	}

	private void updateRedKeyData(List<RedKey> newData) {
		if (!CheckerUtils.isNullOrEmpty(newData)) {
			for (RedKey redKey : newData) {
				// Entries without a readKey are skipped; within one list a later duplicate key
				// replaces an earlier one.
				if (!TextUtils.isEmpty(redKey.getReadKey())) {
					redKeyMap.put(redKey.getReadKey(), redKey);
				}
			}
		}
	}

	/**
	 * 清除 指定的 readKey 红点, readKey 会从本地和内存中集合中删除掉
	 *
	 * @param readKeys 小红点 key
	 */
	public synchronized void removeRedKey(String... readKeys) {

		if (readKeys != null) {
			for (String readKey : readKeys) {
				if (TextUtils.isEmpty(readKey)) continue;

				// The database delete only matches the current user's rows, while the map removal
				// ignores uid.
				removeRedKeyFromDb(readKey);

				redKeyMap.remove(readKey);
			}
		}
	}

	private void removeRedKeyFromDb(String readKey) {
		try {
			DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
			db.delete(RedKey.class, WhereBuilder.b("key", "=", readKey)
					.and("uid", "=", LoginUserPrefs.getInstance().getId()));

		} catch (DbException e) {
			YLLog.e("removeRedKeyFromDb", e.getMessage(), e);
		}
	}

	private List<RedKey> getRedKeyFromDb() {
		List<RedKey> list = null;
		try {
			DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
			// Only the logged-in user's rows are loaded.
			list = db.selector(RedKey.class).where("uid", "=", LoginUserPrefs.getInstance().getId())
					.findAll();
		} catch (DbException e) {
			YLLog.e("getRedKeyFromDb", e.getMessage(), e);
		}
		return list;
	}

	private synchronized void saveRedKey2Db() {

		try {
			DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());

			// Writes every cached entry each time.
			for (RedKey redKey : redKeyMap.values()) {
				db.replace(redKey);
			}

		} catch (DbException e) {
			YLLog.e("saveRedKey2Db", e.getMessage(), e);
		}
	}

	/**
	 * Runs synchronously before the main fetch; on failure or an empty reply the previous value is
	 * kept.
	 */
	private void syncSellerRedKey() {
		SellerOrderRedKey.Request orderRedKeyRequest = new SellerOrderRedKey.Request();
		final HttpTaskMessage orderRedKeyMsg = new HttpGetTaskMessage(orderRedKeyRequest, SellerOrderRedKey.Response.class);
		final HttpGetTask orderRedKeyTask = new HttpGetTask(orderRedKeyMsg);
		try {
			YLLog.d("redkey", "---- fetch order key ----");
			Sdk.task().startSync(orderRedKeyTask);
			SellerOrderRedKey.Response orderKey = (SellerOrderRedKey.Response) orderRedKeyMsg.getResponseBody();
			if (orderKey != null && orderKey.getData() != null) {
				orderRedKey.set(orderKey.getData().getNewOrderInfo());
			}
		} catch (Throwable ignore) {
		}
	}

	public void clearSellerRedKey() {
		// Clears the value locally without a server call and notifies listeners.
		orderRedKey.set("");
		send(new RedKeyEvent.SellerRedKeyEvent());
	}

	public String getOrderRedKey() {
		return orderRedKey.get();
	}

	/**
	 * Sends a value.
	 *
	 * @param value the value
	 */
	public void send(Object value) {
		// Any object can be sent; subscribers filter by type, such as the RedKeyEvent classes.
		eventSubject.onNext(value);
	}

	/**
	 * Returns an Observable that will emit all the values.
	 *
	 * @return the Observable instance
	 */
	public Observable<Object> toObservable() {
		return eventSubject;
	}
}
