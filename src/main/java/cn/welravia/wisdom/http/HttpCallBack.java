package cn.welravia.wisdom.http;

/**
 * 网络请求回调，在主线程调用
 */
public interface HttpCallBack<T> {

	/** 请求完成（服务器有应答） */
	void call(T response);

	/** 请求进度 */
	void progress(Object... obj);

	/** 无法连接网络 */
	void onNetWorkError();
}
