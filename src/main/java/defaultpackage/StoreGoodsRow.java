/*
 * Mutable list row that wraps a StoreOnlineBean with an int type, position and extra; get() hands
 * back the bean itself, and the no-argument constructor leaves the bean null.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * 贴纸滤镜在线下载实体
 */
public class StoreGoodsRow implements GifItem {

	@Override
	public Object get() {
		return this.bean;
	}
	private StoreOnlineBean bean;
	private int type;
	private int position;

	public StoreGoodsRow(){}

	public StoreGoodsRow(StoreOnlineBean bean){
		setBean(bean);
	}
	public StoreOnlineBean getBean() {
		return bean;
	}

	public void setBean(StoreOnlineBean bean) {
		this.bean = bean;
	}

	@Override
	public int getType() {
        return type;
    }

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setExtra(int extra){
		this.extra = extra;
	}
	public int getExtra() {
		return extra;
	}

	/**
	 * Declared last but, like type and position, it starts at 0 until set.
	 */
	private int extra;
}
