/*
 * Holds UI state shared between screens as ten independent MutableLiveData values: colour, dark
 * mode, text size, reading status, touch flags, action mode, floating-button flags and a progress
 * position. Each setter writes through setValue. Each getter hands out the same object typed as
 * read-only LiveData, so callers observe through the getter and change values through the setter.
 */
package com.fenlera.com.saintebible_bds.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Extends plain ViewModel, not AndroidViewModel, so it needs no Application and does no data
 * access.
 */
public class ShareViewModel extends ViewModel {
    private final MutableLiveData<Integer> mColor;
    private final MutableLiveData<Boolean> mDarkMode;
    private final MutableLiveData<Integer> mTextSize;
    private final MutableLiveData<Boolean> mStatusRead;
    private final MutableLiveData<Boolean> mTouchScroll;
    private final MutableLiveData<Boolean> mTouchVerse;
    private final MutableLiveData<Boolean> mActionModeStatus;
    private final MutableLiveData<Boolean> mShowHideFloatingButton;
    private final MutableLiveData<Boolean> mFloatingButton;
    private final MutableLiveData<Integer> mPosition;


    /**
     * No initial values are set, so each getter's LiveData holds null until its setter is first
     * called, and observers receive nothing before that.
     */
    public ShareViewModel() {
        mColor =  new MutableLiveData<>();
        mDarkMode =  new MutableLiveData<>();
        mTextSize = new MutableLiveData<>();
        mStatusRead = new MutableLiveData<>();
        mTouchScroll = new MutableLiveData<>();
        mTouchVerse =  new MutableLiveData<>();
        mActionModeStatus = new MutableLiveData<>();
        mShowHideFloatingButton =  new MutableLiveData<>();
        mFloatingButton = new MutableLiveData<>();
        mPosition = new MutableLiveData<>();
    }

    /**
     * setValue must run on the main thread and notifies active observers at once; calling it from
     * a background thread throws.
     */
    public void setColor(Integer name) {
        mColor.setValue(name);
    }
    public LiveData<Integer> getColor() {
        return mColor;
    }

    public void setDarkMode(Boolean darkModeInd) {
        mDarkMode.setValue(darkModeInd);
    }
    public LiveData<Boolean> getDarkMode() {
        return mDarkMode;
    }

    public LiveData<Integer> getTextSize() {
        return mTextSize;
    }
    public void setTextSize(Integer size) {
        mTextSize.setValue(size);
    }

    public void setStatusRead(Boolean Status) {
        mStatusRead.setValue(Status);
    }
    public LiveData<Boolean> getStatusRead() {
        return mStatusRead;
    }

    public LiveData<Boolean> getTouchScroll() {
        return mTouchScroll;
    }
    public void setTouchScroll(Boolean isTouched) {
        mTouchScroll.setValue(isTouched);
    }
    public void setActionModeStatus(Boolean Status) {
        mActionModeStatus.setValue(Status);
    }
    public LiveData<Boolean> getActionModeStatus() {
        return mActionModeStatus;
    }

    public LiveData<Boolean> getTouchVerse() {return mTouchVerse;}
    public void setTouchVerse(Boolean isTouched) {mTouchVerse.setValue(isTouched);}
    public LiveData<Boolean> getShowHideFloatingButton() {return mShowHideFloatingButton;}
    public void setShowHideFloatingButton(Boolean isTouched) {mShowHideFloatingButton.setValue(isTouched);}
    /**
     * The Shrink getter and setter read and write mFloatingButton, a field separate from
     * mShowHideFloatingButton.
     */
    public LiveData<Boolean> getShrinkFloatingButton() {return mFloatingButton;}
    public void setShrinkFloatingButton(Boolean isTouched) {mFloatingButton.setValue(isTouched);}

    /**
     * The position is stored as given; no range is checked here.
     */
    public void setProgressBarPosition(Integer position) {
        mPosition.setValue(position);
    }
    public LiveData<Integer> getProgressBarPosition() {
        return mPosition;
    }
}
