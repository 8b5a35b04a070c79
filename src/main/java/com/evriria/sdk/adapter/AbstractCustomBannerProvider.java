package com.evriria.sdk.adapter;

import android.view.ViewGroup;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaVirtualCurrency;
import com.evriria.sdk.controller.listener.EvriRiaEventListenerLocator;
import com.evriria.sdk.utils.EvriRiaLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * Defines a banner provider to be used in our waterfall system.
 */
public abstract class AbstractCustomBannerProvider extends AbstractCustomProvider implements EvriRiaEventListener {
	private static final String LOG_TAG = AbstractCustomBannerProvider.class.getName();

    /**
     * Polls the partner's state on a background java.util.Timer thread, so the on-callbacks run on
     * that thread, not the caller's. Exactly one of success, failure or timeout fires per start,
     * and stop() cancels the timer before that callback runs.
     */
    private abstract class AdWorker {
        private Timer timer = null;
        private long startTime = 0L;

        protected void start() {
            EvriRiaLog.d(LOG_TAG, "Start loading banner with timeout: " + timeoutMillis);

            timer = new Timer();
            startTime = System.currentTimeMillis();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    try {
                        // Success and failure are checked before the timeout, so a result seen on
                        // the tick that passes the limit still counts. With the 6000 ms default
                        // and 500 ms polling, the timeout fires on the first tick past 6000 ms,
                        // about 6500 ms after start.
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        boolean hasTimedOut = (elapsedTime > timeoutMillis);

                        if (hasTaskSucceeded()) {
                            stop();
                            onTaskSuccess();
                        } else if (hasTaskFailed()) {
                            stop();
                            onTaskFailed();
                        } else if (hasTimedOut) {
                            stop();
                            onTaskTimedOut();
                        }
                    } catch (Exception e) {
                        // Catching here keeps an exception from a check or callback from ending
                        // the Timer thread, so polling continues on the next tick.
                        EvriRiaLog.e(LOG_TAG, "Exception caught", e);
                    }
                }
            };

            // The first check runs at once, then every 500 ms until stop().
            timer.scheduleAtFixedRate(timerTask, 0L, 500L);
        }

        private void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        protected abstract boolean hasTaskSucceeded();
        protected abstract boolean hasTaskFailed();

        protected void onTaskSuccess(){}

        protected void onTaskFailed(){}

        protected void onTaskTimedOut(){}
    }

	protected ViewGroup viewGroup = null; // The view the banner is shown in
	private boolean isLastRequestPreload = false;
	private boolean isPreload = false;
	private EvriRiaVirtualCurrency virtualCurrency = null;
    private static Map<AbstractCustomBannerProvider, String> instances = new ConcurrentHashMap<AbstractCustomBannerProvider, String>();

    /**
     * Defines a banner provider to be used in our waterfall system.
     *
     * @param adNetworkName Specifies the name of the 3rd party ad network.
     * @param timeoutMillis Specifies the timeout of this provider.  If it's 0 or less, default timeout of 6 secs will be used.
     */
    protected AbstractCustomBannerProvider(String adNetworkName, long timeoutMillis) {
        super("AS" + adNetworkName);

        // Zero or negative means the 6000 ms default. The programmatic timeout starts equal to it.
        this.timeoutMillis = (timeoutMillis <= 0) ? 6000L : timeoutMillis;
        this.programmaticTimeoutMillis = this.timeoutMillis;
    }

	@Override
	protected void initNewInstance(Properties adProps) throws JSONException {
		configureRequest(adProps);
	
		// A failure to initialize the partner is only logged, so the instance is still created.
		// Exceptions from configureRequest above are not caught.
		try {
			initializePartnerAd();
		} catch (Exception e) {
			EvriRiaLog.e(LOG_TAG, "Exception caught", e);
		}
	}

	@Override
	protected void initExistingInstance(Properties adProps) {
		configureRequest(adProps);
	}
	
	protected void configureRequest(Properties adProps) {
		super.configureRequest(adProps);
		
		// Make sure we don't get null pointer
		this.isPreload = Boolean.TRUE.equals(adProps.get("isPreload"));
		
		// A request without a viewGroup is rejected with IllegalArgumentException, which
		// propagates out of both init paths.
		if (adProps.get("viewGroup") != null) {
			this.viewGroup = (ViewGroup) adProps.get("viewGroup");
		} else {
			throw new IllegalArgumentException("properties does not contain viewGroup");
		}
		
		try{
			virtualCurrency = getProviderAd().getVirtualCurrency();
		} catch(IllegalArgumentException iae) {
			// No virtual currency for this ad; leave the field unset.
		}
	}
	
	public void requestAd() {
        // Registered before loading so killBanner can terminate the partner ad while it is still
        // loading.
        registerBanner(controllerId, this);

		// LOAD_TRANSACTION fires on every request, preload ones included.
		if(virtualCurrency != null) {
			EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.LOAD_TRANSACTION, virtualCurrency.getEvriRiaTransactionInformation());
		}
		
		// The preloading logic is as follows
		// Load and show when this request and the previous one are both non-preload.
		// A preload request only reports that the preload is ready.
		// A non-preload request after a preload one loads and shows the ad.
		if(!isPreload && !isLastRequestPreload) {
			// We treat this as loadWithShow request.
			// Notify the listener of the attempted call
			if(providerListener != null) {
				providerListener.onProviderAttempt();
			}
			
			isLastRequestPreload = false;
		} else if(isPreload) {
			// This is preload or replacing preload.  We just ignore the request for showAd.
			if(providerListener != null){
				providerListener.onProviderAttempt();
			}
			
			EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.PRELOAD_READY);
			
			isLastRequestPreload = true;
			
			// A banner preload loads nothing here. The partner ad is loaded only by the following
			// non-preload request.
			return;
		} else if(isLastRequestPreload) {
			// We load partner Ad then show it.  Notify that we are about to show the ad.
			EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.INTERNAL_SHOW_ATTEMPTED);
			
			isLastRequestPreload = false;
		}

		// The worker starts before loadPartnerAd so the timeout clock covers the load call. If
		// loadPartnerAd throws, the worker still ends by failure or timeout.
		new AdWorker() {
            @Override
            protected boolean hasTaskSucceeded() {
                return hasPartnerAdLoaded();
            }

            @Override
            protected boolean hasTaskFailed() {
                return hasPartnerAdFailedToLoad();
            }

            @Override
            protected void onTaskSuccess() {
                onAdLoaded();
            }

            @Override
            protected void onTaskFailed() {
                adFailedToLoad();
            }

            @Override
            protected void onTaskTimedOut() {
                EvriRiaLog.d(LOG_TAG, "Partner's ad showing timed out after " + timeoutMillis + " millis");
                adFailedToLoad();

                terminatePartnerAd();
            }
        }.start();

        try {
            loadPartnerAd();
        } catch (Exception e) {
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }

    /**
     * Runs on the worker's timer thread. A banner counts as shown once it loads, so AD_LOADED and
     * AD_IMPRESSION fire together, before the provider listener hears of the result.
     */
    private void onAdLoaded() {
        try {
            // broadcast banner show
            EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_LOADED);
            EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_IMPRESSION);
            if (virtualCurrency != null) {
                EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.SHOW_TRANSACTION, virtualCurrency.getEvriRiaTransactionInformation());
            }

            if (providerListener != null) {
                providerListener.onProviderAdReturned();
            }
        } catch (Exception e) {
            // Shouldn't reach here.
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }


    private void adFailedToLoad() {
        try {
            // broadcast ad failure
            if (providerListener != null) {
                if(hasPartnerAdLoadFailedDueToConnectionError()) {
                    providerListener.onProviderConnectionError();
                } else {
                    providerListener.onProviderFailure();
                }
            }

            // In case the partner's ad timed out yet is still trying to load, then terminate it
            terminatePartnerAd();

            // Removing the failed banner from the registry keeps a later killBanner from
            // terminating it again.
            instances.remove(this);
        } catch (Exception e) {
            // Shouldn't reach here.
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }

    public void onEvriRiaEvent(EvriRiaEvent event, List<Object> list) {
		try{
			switch(event) {
				case AD_CLICKED:
					// Make sure we fire the EvriRiaEvent
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_CLICKED);
					break;
				case AD_DISMISSED:
					// Notify the listener
					if(providerListener != null){
						providerListener.onProviderFinished();
					}
					break;
				default:
					EvriRiaLog.d(LOG_TAG, "Our adapter currently does not handle event " + event.name() + ".  It will be ignored.");
					break;
			}
		}catch(Exception e){
			EvriRiaLog.e(LOG_TAG, "Exception caught", e);
		}
	}
	
	protected void onUnsupportedPartnerEvent(String description) {
		try {
			EvriRiaLog.i(LOG_TAG, "The following ad event by our partner cannot be mapped to EvriRia ad events and will be ignored: " + description);
		} catch (Exception e) {
			// Shouldn't reach here.
			EvriRiaLog.e(LOG_TAG, "Exception caught", e);
		}	
	}
	
	// Banner-specific method definitions
	protected abstract void initializePartnerAd() throws JSONException;
	protected abstract void loadPartnerAd();
	protected abstract boolean hasPartnerAdLoaded();
	protected abstract boolean hasPartnerAdFailedToLoad();
	protected abstract boolean hasPartnerAdLoadFailedDueToConnectionError();
	protected abstract void terminatePartnerAd();

    /**
     * Register banner instance to be killed later on
     * @param controllerId the controller ID of the EvriRia SDK
     * @param instance the banner instance
     */
    protected static void registerBanner(String controllerId, AbstractCustomBannerProvider instance) {
        // One entry per instance. Registering it again only replaces its controller ID.
        instances.put(instance, controllerId);
    }

    /**
     * Kills all banners of the specific controller ID
     * @param controllerId the controller ID of the EvriRia SDK
     */
    public static void killBanner(String controllerId) {
        // Matches are collected first, then each is terminated and removed.
        Set<AbstractCustomBannerProvider> instancesToKill = new HashSet<>();

        for(AbstractCustomBannerProvider instance : instances.keySet()) {
            if(controllerId.equals(instances.get(instance)))
                instancesToKill.add(instance);
        }

        for(AbstractCustomBannerProvider instance : instancesToKill) {
            instance.terminatePartnerAd();
            instances.remove(instance);
        }
    }
}
