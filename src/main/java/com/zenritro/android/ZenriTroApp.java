/*
 * Application subclass that sets up shared state when the process starts. It initialises the
 * database manager, settings store and game object, creates a Help object, and starts the fixtures
 * and transfers services. It then stores itself in a static field so other classes can reach it
 * through getInstance and getContext. It also carries a Display and a coin total that callers set;
 * the base activity's Tapjoy point callbacks write that coin total.
 */
package com.zenritro.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Display;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.Help;
import com.zenritro.android.services.FixturesService;
import com.zenritro.android.services.TransfersService;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

public class ZenriTroApp extends Application {

    private Display display;

    /**
     * Stays null until a Tapjoy points callback in the base activity calls setCoins, so readers
     * must handle a null total.
     */
    private Integer coins;

    public Help help;
    
    private static ZenriTroApp instance;

    public int adNetwork;

    @Override
    public void onCreate() {
        LogUtils.log.w(getClass().getSimpleName(), "initializing connection manager");
        DatabaseManager.current(getApplicationContext());
        SettingsStore.current(getApplicationContext());
        GameObj.current();
        help = new Help();
        
        // Start fixture and transfer update services
        Intent fService = new Intent(getApplicationContext(), FixturesService.class);
        // Both services are started on every application start, and before instance is assigned.
        getApplicationContext().startService(fService);
        
        Intent tService = new Intent(getApplicationContext(), TransfersService.class);
        getApplicationContext().startService(tService);

        adNetwork = 1;

        // instance is assigned only here, near the end of onCreate, so getInstance returns null
        // before this point.
        instance = this;

        super.onCreate();
    }

    public static ZenriTroApp getInstance() {
        return instance;
    }

    /**
     * Throws a NullPointerException if called before onCreate has assigned instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public Display getDisplay() {
        return display;
    }

    public void setDisplay(final Display display) {
        this.display = display;
    }
    
    public void setCoins(final Integer coins) {
        this.coins = coins;
    }
    
    public Integer getCoins() {
        return coins;
    }
    
}
