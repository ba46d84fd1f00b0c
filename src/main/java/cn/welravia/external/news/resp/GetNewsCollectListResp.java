/*
 * Reply body for the favourite news list, which CommonTask parses with Gson. The two-argument
 * constructor builds a failure result that carries only a message.
 */
package cn.welravia.external.news.resp;

import cn.welravia.external.news.entity.NewsList;

import java.util.List;

/**
 * 收藏资讯列表的应答
 */
public class GetNewsCollectListResp {
	private String code;
	private String msg;
	private List<NewsList> data;

	public GetNewsCollectListResp() {
	}

	public GetNewsCollectListResp(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Success means code is exactly "0". A null code, as the two-argument constructor can set,
	 * counts as failure.
	 */
	public boolean isSuccess() {
		return "0".equals(code);
	}

	public String getMsg() {
		return msg;
	}

	public List<NewsList> getData() {
		return data;
	}
}
