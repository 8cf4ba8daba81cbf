package app.install3;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.callback.AdUtils;
import app.crypto.CharFlagCounters;
import app.eventbus.EventBus;
import ad.util.FileNames;
import app.ads.core.BackgroundTask;
import app.util.MathUtils;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SessionInstaller extends BackgroundTask {
    public final String tag;
    public final String packageName;
    public final String apkDir;
    public final Context context;

    public PackageInstaller.Session session = null;
    public int sessionId;

    public static int tick;
    public static int cursor;
    public static char[] charTable;
    public static char charDivisor;
    public static final byte[] byteTable;

    static {
        tick = 1;
        charDivisor = '\u0005';
        charTable = new char[]{};
        byteTable = new byte[]{};
        int i = 0 + 17;
        tick = i % 128;
        if ((i % 2 == 0 ? 66 : 51) == 66) {
            throw null;
        }
    }

    public SessionInstaller(String packageName, Context context, String apkDir, String tag) {
        this.packageName = packageName;
        this.context = context;
        this.apkDir = apkDir;
        this.tag = tag;
    }

    @Override
    public void onError(Exception exception) {
        if (exception != null) {
            int i = tick + 47;
            cursor = i % 128;
            int i2 = i % 2;
            int length = (KeyEvent.getMaxKeyCode() >> 16) + 27;
            long threadTime = SystemClock.currentThreadTimeMillis();
            String intern = decodeString("", length, (byte) (19 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1))).intern();
            AdUtils.logErrorWithTrace("AZManager", intern, exception);
            EventBus instance = EventBus.InstanceHolder.INSTANCE;
            Pair create = Pair.create(4, this.packageName);
            int pid2 = 26 - (Process.myPid() >> 22);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            instance.publish(decodeString("", pid2, (byte) ((complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1)) + 111)).intern(), create);
            String str = this.packageName;
            String message = exception.getMessage();
            String dir = this.apkDir;
            int i3 = InstallHelper.index + 65;
            InstallHelper.state = i3 % 128;
            if (i3 % 2 != 0) {
                HashMap<String, String> buildResultMap = InstallHelper.buildResultMap(str, false, -2, message, dir);
                int i4 = InstallHelper.index + 55;
                InstallHelper.state = i4 % 128;
                int i5 = i4 % 2;
                instance.publish(decodeString("", 24 - TextUtils.getCapsMode("", 0, 0), (byte) (ExpandableListView.getPackedPositionChild(0L) + 113)).intern(), buildResultMap);
                return;
            }
            InstallHelper.buildResultMap(str, false, -2, message, dir);
            throw null;
        }
        int i6 = tick + 67;
        cursor = i6 % 128;
        if (i6 % 2 == 0) {
            return;
        }
        throw null;
    }

    public static String decodeBytes(short seed, int offset, int length) {
        int i = tick + 25;
        cursor = i % 128;
        int i2 = i % 2;
        int index = 75 - offset * 2;
        int size = 33 - length * 2;
        byte[] table = SessionInstaller.byteTable;
        int value = 103 - seed * 6;
        byte[] bytes = new byte[size];
        int pos = 0;
        while (true) {
            bytes[pos] = (byte) value;
            if (++pos == size) {
                return new String(bytes, 0);
            }
            index++;
            byte delta = table[index];
            int i3 = tick + 115;
            cursor = i3 % 128;
            int i4 = i3 % 2;
            value = value + -delta - 2;
        }
    }

    // Decodes the input two characters at a time using charTable as a square of side charDivisor.
    public static String decodeString(String input, int length, byte shift) {
        char[] inputChars = input.toCharArray();
        String decoded;
        synchronized (CharFlagCounters.lock) {
            char[] table = SessionInstaller.charTable;
            char divisor = SessionInstaller.charDivisor;
            char[] result = new char[length];
            if (length % 2 != 0) {
                length--;
                result[length] = (char) (inputChars[length] - shift);
            }
            if (length > 1) {
                CharFlagCounters.count = 0;
                while (CharFlagCounters.count < length) {
                    CharFlagCounters.firstChar = inputChars[CharFlagCounters.count];
                    CharFlagCounters.secondChar = inputChars[CharFlagCounters.count + 1];
                    if (CharFlagCounters.firstChar == CharFlagCounters.secondChar) {
                        result[CharFlagCounters.count] = (char) (CharFlagCounters.firstChar - shift);
                        result[CharFlagCounters.count + 1] = (char) (CharFlagCounters.secondChar - shift);
                    } else {
                        CharFlagCounters.firstCharHigh = CharFlagCounters.firstChar / divisor;
                        CharFlagCounters.firstCharLow = CharFlagCounters.firstChar % divisor;
                        CharFlagCounters.secondCharHigh = CharFlagCounters.secondChar / divisor;
                        CharFlagCounters.secondCharLow = CharFlagCounters.secondChar % divisor;
                        if (CharFlagCounters.firstCharLow == CharFlagCounters.secondCharLow) {
                            CharFlagCounters.firstCharHigh = MathUtils.wrap(CharFlagCounters.firstCharHigh, divisor, 1, divisor);
                            CharFlagCounters.secondCharHigh = MathUtils.wrap(CharFlagCounters.secondCharHigh, divisor, 1, divisor);
                            int firstIndex = CharFlagCounters.firstCharHigh * divisor + CharFlagCounters.firstCharLow;
                            int secondIndex = CharFlagCounters.secondCharHigh * divisor + CharFlagCounters.secondCharLow;
                            int pos = CharFlagCounters.count;
                            result[pos] = table[firstIndex];
                            result[pos + 1] = table[secondIndex];
                        } else if (CharFlagCounters.firstCharHigh == CharFlagCounters.secondCharHigh) {
                            CharFlagCounters.firstCharLow = MathUtils.wrap(CharFlagCounters.firstCharLow, divisor, 1, divisor);
                            CharFlagCounters.secondCharLow = MathUtils.wrap(CharFlagCounters.secondCharLow, divisor, 1, divisor);
                            int firstIndex = CharFlagCounters.firstCharHigh * divisor + CharFlagCounters.firstCharLow;
                            int secondIndex = CharFlagCounters.secondCharHigh * divisor + CharFlagCounters.secondCharLow;
                            int pos = CharFlagCounters.count;
                            result[pos] = table[firstIndex];
                            result[pos + 1] = table[secondIndex];
                        } else {
                            int firstIndex = CharFlagCounters.firstCharHigh * divisor + CharFlagCounters.secondCharLow;
                            int secondIndex = CharFlagCounters.secondCharHigh * divisor + CharFlagCounters.firstCharLow;
                            int pos = CharFlagCounters.count;
                            result[pos] = table[firstIndex];
                            result[pos + 1] = table[secondIndex];
                        }
                    }
                    CharFlagCounters.count += 2;
                }
            }
            decoded = new String(result);
        }
        return decoded;
    }

    @Override
    public void doWork() {
        try {
            EventBus instance = EventBus.InstanceHolder.INSTANCE;
            Pair create = Pair.create(3, this.packageName);
            int maxDrawingCacheSize = 26 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            instance.publish(decodeString("", maxDrawingCacheSize, (byte) (offsetBefore + 111)).intern(), create);
            Context context2 = this.context;
            int i = cursor + 107;
            tick = i % 128;
            int i2 = i % 2;
            byte[] table = SessionInstaller.byteTable;
            Object result;
            try {
                Class<?> cls = Class.forName(decodeBytes(table[7], (byte) -table[44], table[74]));
                byte b = table[50];
                String methodName = decodeBytes(b, b, table[5]);
                result = cls.getMethod(methodName, new Class[0]).invoke(context2, new Object[0]);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            PackageInstaller packageInstaller;
            try {
                byte b = table[7];
                Class<?> cls = Class.forName(decodeBytes(b, (byte) (b | 0x18), table[50]));
                byte b2 = table[50];
                packageInstaller = (PackageInstaller) cls.getMethod(decodeBytes(b2, (byte) (b2 | 9), (byte) -table[69]), new Class[0]).invoke(result, new Object[0]);
            } catch (Throwable e2) {
                Throwable cause2 = e2.getCause();
                if (cause2 != null) {
                    throw cause2;
                }
                throw e2;
            }
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
            sessionParams.setAppPackageName(this.packageName);
            this.sessionId = packageInstaller.createSession(sessionParams);
            this.session = packageInstaller.openSession(this.sessionId);
            List list = Arrays.asList(new File(this.apkDir).listFiles());
            Collections.sort(list, new BaseApkComparator());
            Iterator it = list.iterator();
            int i3 = tick + 61;
            cursor = i3 % 128;
            while (true) {
                int i4 = i3 % 2;
                if (!it.hasNext()) {
                    break;
                }
                File file = (File) it.next();
                OutputStream openWrite = this.session.openWrite(FileNames.toSafeName(file.getName()), 0, file.length());
                AdUtils.touchFile(file);
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, "");
                    byte[] bArr = new byte[4096];
                    while (true) {
                        int read = randomAccessFile.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        openWrite.write(bArr, 0, read);
                    }
                    openWrite.flush();
                } catch (Throwable th) {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Throwable th2) {
                        }
                    }
                    throw th;
                }
                try {
                    randomAccessFile.close();
                } catch (Throwable th) {
                }
                this.session.fsync(openWrite);
                try {
                    openWrite.close();
                } catch (Throwable th) {
                }
                i3 = cursor + 61;
                tick = i3 % 128;
            }
            String dir = this.apkDir;
            synchronized (PendingInstallationHandler.class) {
                String separator = PendingInstallationHandler.decode("", 12 - TextUtils.indexOf("", "")).intern();
                List<String> pendingPaths = PendingInstallationHandler.pendingPaths;
                AdUtils.logDebug("BundleAppAZerHelper", "onInstallStart filepath : " + dir + separator + pendingPaths.contains(dir));
                if (!pendingPaths.contains(dir)) {
                    int i5 = PendingInstallationHandler.tick + 105;
                    PendingInstallationHandler.cursor = i5 % 128;
                    int i6 = i5 % 2;
                    pendingPaths.add(dir);
                    if (pendingPaths.size() == 1) {
                        int i7 = PendingInstallationHandler.tick + 67;
                        PendingInstallationHandler.cursor = i7 % 128;
                        if (i7 % 2 != 0) {
                            PendingInstallationHandler.start();
                            throw null;
                        }
                        PendingInstallationHandler.start();
                    }
                }
            }
            PackageInstaller.Session session3 = this.session;
            Context context3 = this.context;
            int i10 = this.sessionId;
            String str = this.packageName;
            String dir2 = this.apkDir;
            int i11 = InstallHelper.state + 3;
            InstallHelper.index = i11 % 128;
            if (i11 % 2 == 0) {
                session3.commit(InstallHelper.createIntentSender(context3, i10, str, dir2));
                return;
            }
            InstallHelper.createIntentSender(context3, i10, str, dir2);
            throw null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
