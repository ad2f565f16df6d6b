package com.eldetec.main.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.eldetec.main.analytics.GATracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * PicassoUtil class is a utility class provides routines to handle fast image loading by Picasso library.
 * It fetches an image from a URL and places it on a view with placeholder image while the image being loaded.
 */

public class PicassoUtil implements Callback, Picasso.Listener {

    /**
     * getInstance hands out a copy that shares the Picasso instance, so the fields below describe
     * one showImage call and its callbacks act on that call's own view and URLs.
     */
    private static PicassoUtil picassoUtil;
    private Context mContext;
    private Picasso builder;
    private ImageView mImageView;
    private String mImageURL;
    private int mPlaceHolder, mOnErrorImage;
    private List<String> mImageURLs;
    private int index;
    private boolean hideImageOnError, trackingGA;
    private boolean mShowPlaceHolder;

    private PicassoUtil(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        LruCache memoryCache = new LruCache(mContext);

        Picasso.Builder picassoBuilder = new Picasso.Builder(mContext);
        picassoBuilder.downloader(new OkHttp3Downloader(mContext));
        picassoBuilder.listener(this);

        builder = picassoBuilder
                .memoryCache(memoryCache)
                .build();
    }

    private PicassoUtil(PicassoUtil shared) {
        mContext = shared.mContext;
        builder = shared.builder;
    }

    /**
     * Initialize the default instance of PicassoUtil.
     */
    public synchronized static void initialize(Context context) {

        // The instance may be created only once; a second call throws.
        if (picassoUtil != null) {
            throw new IllegalStateException("Extra call to initialize Picasso ");
        }

        picassoUtil = new PicassoUtil(context);
    }

    /**
     * Get a PicassoUtil for one image request, sharing the current Picasso instance.
     */
    public synchronized static PicassoUtil getInstance() {
        if (picassoUtil == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return new PicassoUtil(picassoUtil);
    }

    /**
     * This method is responsible for handling image placeholder in ImageView via Picasso library.
     */
    public void showImage(final String imageURL, final ImageView imageView, boolean showPlaceHolder, int placeHolder) {

        this.mImageURL = imageURL;
        this.mImageView = imageView;
        hideImageOnError = true;
        trackingGA = true;
        mShowPlaceHolder = showPlaceHolder;

        // This drops the list from an earlier list call, leaving the caller's own list object intact.
        // Without it, an empty imageURL here would fall into the list branch and show a stale
        // image.
        if (!AppUtil.isEmpty(mImageURLs))
            mImageURLs = null;

        if (mShowPlaceHolder)
            mPlaceHolder = placeHolder;

        // A width of 0 lets Picasso scale to the device height while keeping the aspect ratio.
        fetchImage(0,
                UIUtil.getBitmapDeviceScale(mContext).getHeight());
    }

    /**
     * This method is responsible for handling image placeholder in ImageView via Picasso library.
     */
    public void showImage(final String imageURL, final ImageView imageView, boolean showPlaceHolder, int placeHolder, int onErrorImage) {

        this.mImageURL = imageURL;
        this.mImageView = imageView;
        this.mOnErrorImage = onErrorImage;
        hideImageOnError = false;
        trackingGA = true;
        mShowPlaceHolder = showPlaceHolder;

        if (!AppUtil.isEmpty(mImageURLs))
            mImageURLs = null;

        if (mShowPlaceHolder)
            mPlaceHolder = placeHolder;

        fetchImage(0,
                UIUtil.getBitmapDeviceScale(mContext).getHeight());
    }

    public void showImage(final List<String> imageURLs, final ImageView imageView, boolean showPlaceHolder, int placeHolder, int onErrorImage) {

        this.mImageURLs = imageURLs;
        this.mImageView = imageView;
        this.mOnErrorImage = onErrorImage;
        hideImageOnError = false;
        // Clearing the single URL forces fetchImage into the list branch.
        mImageURL = null;
        trackingGA = true;
        mShowPlaceHolder = showPlaceHolder;

        if (mShowPlaceHolder)
            mPlaceHolder = placeHolder;

        fetchImage(0,
                UIUtil.getBitmapDeviceScale(mContext).getHeight());
    }

    public void showImage(final List<String> imageURLs, final ImageView imageView, boolean showPlaceHolder, int placeHolder) {

        this.mImageURLs = imageURLs;
        this.mImageView = imageView;
        hideImageOnError = true;
        trackingGA = true;
        mImageURL = null;
        mShowPlaceHolder = showPlaceHolder;

        if (mShowPlaceHolder)
            mPlaceHolder = placeHolder;

        fetchImage(0,
                UIUtil.getBitmapDeviceScale(mContext).getHeight());
    }

    /**
     * This method specifically used for fetching tutorial images, without GA tracking.
     */
    public void showTutorialImages(final String imageURL, final ImageView imageView, boolean showPlaceHolder, int placeHolder, int onErrorImage, int imageWidth, int imageHeight) {

        this.mImageURL = imageURL;
        this.mImageView = imageView;
        this.mOnErrorImage = onErrorImage;
        hideImageOnError = false;
        // Tutorial images skip analytics; trackOnGA checks this flag.
        trackingGA = false;
        mImageURLs = null;
        mShowPlaceHolder = showPlaceHolder;

        if (mShowPlaceHolder)
            mPlaceHolder = placeHolder;

        fetchImage(imageWidth, imageHeight);

    }

    /**
     * Fetch the image from the specified URL and displays in on the given ImageView based on the specified width and height.
     */
    private void fetchImage(int width, int height) {

        if (!TextUtils.isEmpty(mImageURL)) {
            LogUtil.d(PicassoUtil.class.getName(), mImageURL);

            trackOnGA("Start_Misc_VehicleImage", mImageURL);

            if (mShowPlaceHolder) {
                builder.load(mImageURL)
                        .placeholder(mPlaceHolder)
                        .resize(width, height)
                        .into(mImageView, this);
            } else {
                builder.load(mImageURL)
                        .resize(width, height)
                        .into(mImageView, this);
            }
        } else if (!UIUtil.isEmptyList(mImageURLs)) {

            while (index < mImageURLs.size() && TextUtils.isEmpty(mImageURLs.get(index)))
                index++;
            if (index < mImageURLs.size() && !TextUtils.isEmpty(mImageURLs.get(index))) {
                LogUtil.d(PicassoUtil.class.getName(), mImageURLs.get(index));
                mImageURL = mImageURLs.get(index);

                trackOnGA("Start_Misc_VehicleImage", mImageURL);

                if (mShowPlaceHolder) {
                    builder.load(mImageURL)
                            .placeholder(mPlaceHolder)
                            .resize(width, height)
                            .into(mImageView, this);
                } else {
                    builder.load(mImageURL)
                            .resize(width, height)
                            .into(mImageView, this);
                }

            } else if (++index < mImageURLs.size() && !TextUtils.isEmpty(mImageURLs.get(index))) {

                LogUtil.d(PicassoUtil.class.getName(), mImageURLs.get(index));
                mImageURL = mImageURLs.get(index);

                trackOnGA("Start_Misc_VehicleImage", mImageURL);

                if (mShowPlaceHolder) {
                    builder.load(mImageURL)
                            .placeholder(mPlaceHolder)
                            .resize(width, height)
                            .into(mImageView, this);
                } else {
                    builder.load(mImageURL)
                            .resize(width, height)
                            .into(mImageView, this);
                }
            } else if (hideImageOnError) {
                mImageView.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(mOnErrorImage);
            }
        } else if (hideImageOnError) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(mOnErrorImage);
        }
    }

    /**
     * This callback will be triggered if image successfully loaded from the server and load into the given imageView.
     */
    @Override
    public void onSuccess() {
        trackOnGA("Success_Misc_VehicleImage", mImageURL);
        // The view may be GONE from an earlier failure, so it is shown again on success.
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * This callback will be triggered if Error occurred while loading image from server.
     * Tries the next URL of the list, if any.
     */
    @Override
    public void onError(Exception e) {
        // The index advances before the check so the next list entry is tried. With [a, b]: a
        // fails, index becomes 1 and b loads; b fails, index becomes 2 and the error handling
        // below runs.
        index++;

        trackOnGA("Fail_Misc_VehicleImage", mImageURL);
        if (!UIUtil.isEmptyList(mImageURLs) && index < mImageURLs.size() && !TextUtils.isEmpty(mImageURLs.get(index))) {

            mImageURL = mImageURLs.get(index);
            trackOnGA("Start_Misc_VehicleImage", mImageURL);

            if (mShowPlaceHolder) {
                // Retries load without resize, unlike the first attempt in fetchImage.
                builder.load(mImageURL)
                        .placeholder(mPlaceHolder)
                        .into(mImageView, this);
            } else {
                builder.load(mImageURL)
                        .into(mImageView, this);
            }

        } else if (hideImageOnError) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(mOnErrorImage);
        }

    }

    /**
     * Used to send imageUrl to GA
     */
    private void trackOnGA(String action, String imageLabel) {
        if (trackingGA)
            GATracker.getInstance().trackEvent("Example Rental Events",
                    action, imageLabel);
    }


    /**
     * This listener sees every failed load on this Picasso instance, whichever call started it
     * (tutorial images included), so it tracks the URL that failed. Only network-type failures, matched by substring of the
     * exception text, are tracked from here; retrying is left to the Callback onError, which also
     * sees these failures.
     */
    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {

        // A null exception is ignored.
        if (e == null) return;

        if ((e.toString().contains("Network is unreachable")
                || e.toString().contains("connect failed") || e.toString().contains("No address associated with hostname")
                || e.toString().contains("Unable to resolve host"))) {
            GATracker.getInstance().trackEvent("Example Rental Events",
                    "Fail_Misc_VehicleImage_NetworkError", String.valueOf(uri));
        }
    }
}
