/*
 * Builds the Dagger application component in onCreate, passing itself to PagerApplicationModule,
 * and hands it out through component(). component() returns null if it is called before onCreate
 * has run.
 */
package se.drarezo.pager;

import android.app.Application;

public class PagerApplication extends Application {
    private ApplicationComponent appComponent;
    private final String appTag = "PagerApp";

    @Override
    public void onCreate() {
        super.onCreate();
        this.appComponent = DaggerApplicationComponent.builder().pagerApplicationModule(new PagerApplicationModule(this)).build();
    }

    public ApplicationComponent component() {
        return this.appComponent;
    }
}
