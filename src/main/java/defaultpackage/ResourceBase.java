package defaultpackage;

import com.bumptech.glide.load.engine.Resource;

/**
 * A Glide resource that holds one object.
 */
abstract class ResourceBase<T> implements Resource<T> {
    protected final T mBitmap;

    ResourceBase(T resource) {
        this.mBitmap = resource;
    }

    @Override
    public T get() {
        return mBitmap;
    }
}
