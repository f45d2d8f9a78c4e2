package defaultpackage;

public interface ResultListener {
	/**
	 * 调用结果回调
	 * @param event 返回调用结果
	 */
	public void onResult(ResultEvent event);
}
