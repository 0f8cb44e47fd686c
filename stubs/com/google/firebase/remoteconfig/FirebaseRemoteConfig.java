// Replacement for Firebase Remote Config (not served): its server is a local Java properties file,
// named by the system property "remoteconfig.file".
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Properties defaults = new Properties();
    private Properties activated = new Properties();
    private Properties fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The instance of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /** Reads a defaults XML resource: a defaultsMap of entries, each with a key and a value. */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId);
        String tag = null;
        String key = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.setProperty(key, parser.getText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the Remote Config defaults", e);
        } finally {
            parser.close();
        }
    }

    /** Reads the server's values; they are returned only after activateFetched(). */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // In this stub, fetch ignores cacheExpirationSeconds and reads the file again on every
        // call, before it returns. Firebase fetches from its server in the background and reuses a
        // cached result that is younger than that many seconds.
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        String path = System.getProperty("remoteconfig.file");
        try {
            if (path == null) {
                throw new IOException("remoteconfig.file is not set");
            }
            Properties values = new Properties();
            try (Reader in = new FileReader(path)) {
                values.load(in);
            }
            fetched = values;
            result.setResult(null);
        } catch (IOException e) {
            result.setException(e);
        }
        return result.getTask();
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return activated.getProperty(key, defaults.getProperty(key, ""));
    }

    public boolean getBoolean(String key) {
        // Here only "true", in any letter case, gives true. Firebase also reads values such as
        // "1", "yes" and "on" as true.
        return Boolean.parseBoolean(getString(key));
    }
}
