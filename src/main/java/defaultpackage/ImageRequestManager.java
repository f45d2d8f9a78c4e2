/*
 * Narrows the builders a RequestManager returns to TypedRequestBuilder. Each public override
 * delegates to a typed method, which either builds a TypedRequestBuilder directly or calls the
 * superclass method and casts the result. Those casts succeed only if the superclass already
 * produces TypedRequestBuilder instances. Options reaching applyRequestOptions are passed up as
 * ApplyOptions or after being applied onto a fresh ApplyOptions.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Request manager whose request builders are returned as TypedRequestBuilder instances.
 */
public class ImageRequestManager extends RequestManager {
    @Override
    public RequestBuilder as(Class resourceClass) {
        return asTyped(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadDrawable(model);
    }

    @Override
    public RequestBuilder asFile() {
        return createFileRequest();
    }

    @Override
    public RequestBuilder asBitmap() {
        return createBitmapRequest();
    }

    @Override
    public RequestBuilder downloadOnly(Object model) {
        return loadFileRequest(model);
    }

    @Override
    public RequestBuilder asDrawable() {
        return createDrawableRequest();
    }


    public ImageRequestManager(CacheManager glide, ItemActionListener lifecycle, ConnectivityHelper treeNode, Context
            context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> TypedRequestBuilder<ResourceType> asTyped(Class<ResourceType> resourceClass) {
        // Builds the builder straight from this manager's glide and context fields instead of
        // going through the superclass.
        return new TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    public TypedRequestBuilder<Bitmap> createBitmapRequest() {
        // Calls super.asBitmap explicitly; calling asBitmap here would reenter the override and
        // recurse without end.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    public TypedRequestBuilder<Drawable> createDrawableRequest() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    public TypedRequestBuilder<Drawable> loadDrawable(Object model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    public TypedRequestBuilder<File> createFileRequest() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    public TypedRequestBuilder<File> loadFileRequest(Object model) {
        return (TypedRequestBuilder<File>) super.downloadOnly(model);
    }

    @Override
    protected void applyRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof ApplyOptions) {
            super.applyRequestOptions(requestOptions);
        } else {
            // ApplyOptions instances pass through unchanged; anything else is applied onto a new
            // ApplyOptions, and the result of apply is what goes up.
            super.applyRequestOptions(new ApplyOptions().apply(requestOptions));
        }
    }
}
