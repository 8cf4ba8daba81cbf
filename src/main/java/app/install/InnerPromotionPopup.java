package app.install;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Objects;

import ads.download.CpiItem;
import app.ads.core.ActivityTracker;
import app.applist2.AdDownloadHelper;
import app.crypto.CharFlagCounters;
import app.util.MathUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class InnerPromotionPopup extends PopupWindow {
    public static Context context;
    public static InnerPromotionPopup watchListeners;
    public static int queueIndex;
    public static int queueNonce = 1;
    public static char[] flags = {};
    public FrameLayout container;
    public CpiItem promotion;
    public int offsetX;
    public int offsetY;
    public final android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public static int index;
        public static int nonce = 1;

        @Override
        public void onClick(View v) {
            int current = index;
            int sum = ((current | 0x6c) << 1) - (current ^ 0x6c);
            int next = (sum & ~0) + (sum | 0xffffffff);
            nonce = next % 128;
            int parity = next % 2;
            InnerPromotionPopup popup = InnerPromotionPopup.this;
            int id = v.getId();
            int outerStep = InnerPromotionPopup.queueIndex + 47;
            InnerPromotionPopup.queueNonce = outerStep % 128;
            int outerParity = outerStep % 2;
            int zero = 0;
            if ((outerParity == 0 ? 1 : 0) == 0) {
                boolean target = popup.isTargetView(id);
                int targetStep = InnerPromotionPopup.queueNonce + 67;
                InnerPromotionPopup.queueIndex = targetStep % 128;
                int targetParity = targetStep % 2;
                int otherMarker = 51;
                if ((target ? 30 : 48) != 48) {
                    int currentNonce = nonce;
                    int clickStep = (currentNonce & ~0x33 | ~currentNonce & 0x33) + ((currentNonce & 0x33) << 1);
                    index = clickStep % 128;
                    int trapMarker = clickStep % 2 != 0 ? 92 : zero;
                    InnerPromotionPopup clicked = InnerPromotionPopup.this;
                    InnerPromotionPopup.reportEvent(clicked, InnerPromotionPopup.classifyButton(clicked, v.getId()));
                    InnerPromotionPopup.this.dismissPopup();
                    if (trapMarker != 0) {
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                } else if ((v.getId() == R.id.install_close ? 18 : otherMarker) == 18) {
                    int currentIndex = index;
                    int xorPart = currentIndex ^ 0x41;
                    int andPart = (currentIndex & 0x41) << 1;
                    int closeStep = ((xorPart | andPart) << 1) - (andPart ^ xorPart);
                    nonce = closeStep % 128;
                    report: {
                        if ((closeStep % 2 == 0 ? 0 : 1) != 1) {
                            CpiItem current2 = InnerPromotionPopup.getPromotion(InnerPromotionPopup.this);
                            int present;
                            try {
                                int trap = 36 / 0;
                                present = current2 != null ? 1 : zero;
                            } catch (Throwable e) {
                                throw e;
                            }
                            if (present == 0) {
                                break report;
                            }
                        } else if ((InnerPromotionPopup.getPromotion(InnerPromotionPopup.this) != null ? 13 : 90) != 13) {
                            break report;
                        }
                        AdDownloadHelper.statsProInstallClose("inner_dialog", InnerPromotionPopup.getPromotion(InnerPromotionPopup.this).packageName);
                        int reportNonce = nonce;
                        int lowBit = reportNonce & 1;
                        int mixed = reportNonce ^ 1 | lowBit;
                        int reportStep = ((lowBit | mixed) << 1) - (mixed ^ lowBit);
                        index = reportStep % 128;
                        int reportParity = reportStep % 2;
                    }
                    InnerPromotionPopup.this.dismissPopup();
                    int closeOffset = MathUtils.combine(nonce, 95, 1, 1);
                    index = closeOffset % 128;
                    int closeParity = closeOffset % 2;
                }
                int finalNonce = nonce;
                int finalStep = (finalNonce ^ 0xb) + ((finalNonce & 0xb) << 1);
                index = finalStep % 128;
                int finalParity = finalStep % 2;
                return;
            }
            popup.isTargetView(id);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    };

    public static String classifyButton(InnerPromotionPopup inner, int viewId) {
        int step = queueIndex + 37;
        queueNonce = step % 128;
        int parity = step % 2;
        Objects.requireNonNull(inner);
        String result;
        if ((viewId == R.id.install_text ? 0 : 1) != 0) {
            result = "non_button";
        } else {
            int current = queueIndex;
            int firstStep = current + 61;
            queueNonce = firstStep % 128;
            int firstParity = firstStep % 2;
            int secondStep = current + 115;
            queueNonce = secondStep % 128;
            int secondParity = secondStep % 2;
            result = "button";
        }
        int endStep = queueNonce + 119;
        queueIndex = endStep % 128;
        int endParity = endStep % 2;
        return result;
    }

    public static void reportEvent(InnerPromotionPopup inner, String action) {
        int step = queueNonce + 75;
        queueIndex = step % 128;
        int parity = step % 2;
        Objects.requireNonNull(inner);
        int branchStep = queueNonce + 55;
        queueIndex = branchStep % 128;
        int branchMarker = branchStep % 2 != 0 ? 70 : 4;
        try {
            if (branchMarker == 4) {
                DownloadedAppRegistry.recordPromotion("InnerPromotion", inner.promotion);
                AdDownloadHelper.statsProInstallClick("inner_dialog", inner.promotion.packageName, action);
            } else {
                DownloadedAppRegistry.recordPromotion("InnerPromotion", inner.promotion);
                AdDownloadHelper.statsProInstallClick("inner_dialog", inner.promotion.packageName, action);
                int trap = 24 / 0;
            }
        } catch (Exception exception) {
            // reporting failures are ignored
        }
        int endStep = queueIndex + 121;
        int endIndex = endStep % 128;
        queueNonce = endIndex;
        if ((endStep % 2 == 0 ? 49 : 20) == 20) {
            endIndex += 107;
            queueIndex = endIndex % 128;
            if ((endIndex % 2 != 0 ? 80 : 15) == 15) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public InnerPromotionPopup() {
        android.util.Log.d("InnerPromotionInstallPopupView", "#InitPromotionPopup");
    }

    public static InnerPromotionPopup getInstance(Context ctx) {
        int step = queueIndex + 83;
        queueNonce = step % 128;
        int parity = step % 2;
        InnerPromotionPopup.context = ctx;
        if (watchListeners == null) {
            watchListeners = new InnerPromotionPopup();
        }
        InnerPromotionPopup instance = watchListeners;
        int endStep = queueNonce + 103;
        queueIndex = endStep % 128;
        int endParity = endStep % 2;
        return instance;
    }

    public static String decrypt(byte offset, String flagStr, int flagValue) {
        char[] flagChars = flagStr.toCharArray();
        String result;
        synchronized (CharFlagCounters.id) {
            char[] primary = InnerPromotionPopup.flags;
            char[] inner = new char[flagValue];
            if (flagValue % 2 != 0) {
                flagValue--;
                inner[flagValue] = (char) (flagChars[flagValue] - offset);
            }
            if (flagValue > 1) {
                CharFlagCounters.flag = 0;
                // characters are decoded in pairs through a 5x5 table
                while (true) {
                    int position = CharFlagCounters.flag;
                    if (position >= flagValue) {
                        break;
                    }
                    CharFlagCounters.firstChar = flagChars[position];
                    CharFlagCounters.secondChar = flagChars[CharFlagCounters.flag + 1];
                    if (CharFlagCounters.firstChar == CharFlagCounters.secondChar) {
                        inner[CharFlagCounters.flag] = (char) (CharFlagCounters.firstChar - offset);
                        inner[CharFlagCounters.flag + 1] = (char) (CharFlagCounters.secondChar - offset);
                    } else {
                        CharFlagCounters.widthA = CharFlagCounters.firstChar / 5;
                        CharFlagCounters.heightA = CharFlagCounters.firstChar % 5;
                        CharFlagCounters.widthB = CharFlagCounters.secondChar / 5;
                        CharFlagCounters.heightB = CharFlagCounters.secondChar % 5;
                        if (CharFlagCounters.heightA == CharFlagCounters.heightB) {
                            CharFlagCounters.widthA = MathUtils.wrap(CharFlagCounters.widthA, 5, 1, 5);
                            CharFlagCounters.widthB = MathUtils.wrap(CharFlagCounters.widthB, 5, 1, 5);
                            int first = CharFlagCounters.widthA * 5 + CharFlagCounters.heightA;
                            int second = CharFlagCounters.widthB * 5 + CharFlagCounters.heightB;
                            int slot = CharFlagCounters.flag;
                            inner[slot] = primary[first];
                            inner[slot + 1] = primary[second];
                        } else if (CharFlagCounters.widthA == CharFlagCounters.widthB) {
                            CharFlagCounters.heightA = MathUtils.wrap(CharFlagCounters.heightA, 5, 1, 5);
                            CharFlagCounters.heightB = MathUtils.wrap(CharFlagCounters.heightB, 5, 1, 5);
                            int first = CharFlagCounters.widthA * 5 + CharFlagCounters.heightA;
                            int second = CharFlagCounters.widthB * 5 + CharFlagCounters.heightB;
                            int slot = CharFlagCounters.flag;
                            inner[slot] = primary[first];
                            inner[slot + 1] = primary[second];
                        } else {
                            int first = CharFlagCounters.widthA * 5 + CharFlagCounters.heightB;
                            int second = CharFlagCounters.widthB * 5 + CharFlagCounters.heightA;
                            int slot = CharFlagCounters.flag;
                            inner[slot] = primary[first];
                            inner[slot + 1] = primary[second];
                        }
                    }
                    CharFlagCounters.flag += 2;
                }
            }
            result = new String(inner);
        }
        return result;
    }

    public static CpiItem getPromotion(InnerPromotionPopup inner) {
        int step = queueNonce + 15;
        queueIndex = step % 128;
        int marker = step % 2 != 0 ? 18 : 45;
        CpiItem promotion = inner.promotion;
        if (marker == 18) {
            try {
                int trap = 93 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return promotion;
    }

    public void dismissPopup() {
        context = null;
        if ((isShowing() ? 75 : 85) == 75) {
            int step = queueIndex + 5;
            queueNonce = step % 128;
            int parity = step % 2;
            dismiss();
            if (parity == 0) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        FrameLayout container = this.container;
        if ((container != null ? 0 : 1) != 1) {
            container.setVisibility(8);
            this.container = null;
        }
        if (watchListeners != null) {
            int clearStep = queueIndex + 29;
            queueNonce = clearStep % 128;
            int clearParity = clearStep % 2;
            watchListeners = null;
        }
    }

    public final boolean isTargetView(int v) {
        int step = queueNonce + 45;
        int stepIndex = step % 128;
        queueIndex = stepIndex;
        int parity = step % 2;
        boolean result = false;
        if ((parity != 0 ? 0 : 1) == 1) {
            if (R.id.app_icon != v) {
                stepIndex += 91;
                queueNonce = stepIndex % 128;
                if (stepIndex % 2 == 0) {
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                if (R.id.app_desc_text != v && R.id.install_text != v) {
                    return result;
                }
            }
            int matchStep = queueNonce + 21;
            queueIndex = matchStep % 128;
            int matchParity = matchStep % 2;
            return true;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void loadIcon(ImageView iconView) {
        int step = queueNonce + 107;
        queueIndex = step % 128;
        if (step % 2 == 0) {
            Drawable drawable = DownloadedAppRegistry.getAppIcon(context, this.promotion);
            if (drawable != null && (iconView != null ? 0 : 1) != 1) {
                int setStep = queueNonce + 23;
                queueIndex = setStep % 128;
                int setParity = setStep % 2;
                iconView.setImageDrawable(drawable);
            }
            return;
        }
        DownloadedAppRegistry.getAppIcon(context, this.promotion);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final Activity getActivity() {
        int step = queueNonce + 5;
        queueIndex = step % 128;
        int parity = step % 2;
        Activity windowActivity = ActivityTracker.getInstance().getTopActivity();
        int checkStep = queueNonce + 91;
        queueIndex = checkStep % 128;
        if ((checkStep % 2 != 0 ? 0 : 1) != 1) {
            try {
                int trap = 73 / 0;
                return windowActivity;
            } catch (Throwable e) {
                throw e;
            }
        }
        return windowActivity;
    }
}
