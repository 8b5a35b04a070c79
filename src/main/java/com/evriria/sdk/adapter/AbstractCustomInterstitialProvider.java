package com.evriria.sdk.adapter;

import android.text.TextUtils;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaVirtualCurrency;
import com.evriria.sdk.controller.command.FireEventCommand;
import com.evriria.sdk.controller.listener.EvriRiaEventListenerLocator;
import com.evriria.sdk.utils.EvriRiaLog;

import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Defines an interstitial provider to be used in our waterfall system.
 */
public abstract class AbstractCustomInterstitialProvider extends AbstractCustomProvider implements EvriRiaEventListener {
	private static final String LOG_TAG = AbstractCustomInterstitialProvider.class.getName();

    /**
     * The same polling worker as the banner's, but with a period of pollingDurationMillis.
     * Callbacks run on the Timer thread, and exactly one of success, failure or timeout fires per
     * start.
     */
    private abstract class AdWorker {
        private Timer timer = null;
        private long startTime = 0L;

        protected void start() {
            timer = new Timer();
            startTime = System.currentTimeMillis();

            TimerTask timerTask = new TimerTask() {
                public void run() {
                    try {
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        // Success and failure take precedence over the timeout on the same tick.
                        // The timeout is only noticed on a tick, so it can fire up to one polling
                        // period late.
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
                        // Catching here keeps the Timer thread alive. An uncaught exception would
                        // end it and stop all further polling.
                        EvriRiaLog.e(LOG_TAG, "Exception caught", e);
                    }
                }
            };

            // java.util.Timer rejects a period of zero or less with IllegalArgumentException, so
            // pollingDurationMillis must be positive.
            timer.scheduleAtFixedRate(timerTask, 0L, pollingDurationMillis);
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

	private long pollingDurationMillis = 500L;

    // Preloading related fields
    private boolean isPreload = false;
	private boolean isLastRequestPreload = false;
	private boolean preloadReady = true;
	private EvriRiaVirtualCurrency virtualCurrency = null;

    // Initialization related fields
    private boolean isAdSuccessfullyInitialized = false;
    private boolean isInitializationInProgress = false;
    /**
     * Counts every initAd call, including the first one from initNewInstance, so initialization is
     * attempted at most 5 times in all.
     */
    private int remainingInitRetries = 5;

    /**
     * Defines an interstitial provider to be used in our waterfall system.
     *
     * @param adNetworkName Specifies the name of the 3rd party ad network.
     * @param timeoutMillis Specifies the timeout of this provider.  If it's 0 or less, default timeout of 6 secs will be used.
     */
    protected AbstractCustomInterstitialProvider(String adNetworkName, long timeoutMillis) {
        // Polls the partner's state every 500 ms.
        this(adNetworkName, timeoutMillis, 500L);
    }

    /**
     * Defines an interstitial provider to be used in our waterfall system.
     *
     * @param adNetworkName Specifies the name of the 3rd party ad network.
     * @param timeoutMillis Specifies the timeout of this provider.  If it's 0 or less, default timeout of 6 secs will be used.
     * @param pollingDurationMillis Specifies how often the partner's ad state is polled.
     */
    protected AbstractCustomInterstitialProvider(String adNetworkName, long timeoutMillis, long pollingDurationMillis) {
        super("AS" + adNetworkName);

        this.timeoutMillis = (timeoutMillis <= 0) ? 6000L : timeoutMillis;
        this.programmaticTimeoutMillis = this.timeoutMillis;
		this.pollingDurationMillis = pollingDurationMillis;
    }

	@Override
	protected void initNewInstance(Properties adProps) throws JSONException {
		configureRequest(adProps);
        initAd();
    }

	@Override
	protected void initExistingInstance(Properties adProps) {
		configureRequest(adProps);

        // A finished initialization, including one the partner completed after the worker gave up,
        // never triggers a retry.
        if(isAdSuccessfullyInitialized) {
            return;
        }

        if(hasPartnerAdInitialized()) {
            return;
        }

        // If initialization had already been tried 5 times, we just let loadAd function attempt to load the ad again
        if(remainingInitRetries <= 0) {
            EvriRiaLog.v(LOG_TAG, "Skipping partner ad initialization because the number of retries has exceeded");
            return;
        }

        // If initialization still in progress, we just wait for it to finish and let loadAd function attempt to load the ad later
        if(isInitializationInProgress) {
            EvriRiaLog.v(LOG_TAG, "Skipping partner ad initialization because initialization is currently in progress");
            return;
        }

        // Try to initialize again
        initAd();
	}
	
	protected void configureRequest(Properties adProps) {
		super.configureRequest(adProps);
		
		// Make sure we don't get null pointer
		this.isPreload = Boolean.TRUE.equals(adProps.get("isPreload"));
		
		try{
			virtualCurrency = getProviderAd().getVirtualCurrency();
		} catch(IllegalArgumentException iae){
			// No virtual currency for this ad; leave the field unset.
		}
	}
	
	private void initAd() {
        // The retry is counted and the in-progress flag set before the partner is called. An init
        // that throws still uses up a retry and stays in progress until its worker fails or times
        // out.
        remainingInitRetries--;
        isInitializationInProgress = true;

        // Initialization is bounded by the same timeoutMillis as loading. Any outcome clears the
        // in-progress flag so initExistingInstance can retry.
        new AdWorker() {
            @Override
            protected boolean hasTaskSucceeded() {
                return hasPartnerAdInitialized();
            }

            @Override
            protected boolean hasTaskFailed() {
                return hasPartnerAdFailedToInitialize();
            }

            @Override
            protected void onTaskSuccess() {
                isInitializationInProgress = false;
                isAdSuccessfullyInitialized = true;
            }

            @Override
            protected void onTaskFailed() {
                isInitializationInProgress = false;
                EvriRiaLog.w(LOG_TAG, "Failed to initialize partner's ad");
            }

            @Override
            protected void onTaskTimedOut() {
                isInitializationInProgress = false;
                EvriRiaLog.w(LOG_TAG, "Timed out initializing partner's ad");
            }
        }.start();

		try {
			initializePartnerAd();
		} catch (Exception e) {
			EvriRiaLog.e(LOG_TAG, "Exception caught", e);
		}
	}
	
	/**
	 * Each call takes exactly one branch. The pair of isPreload and isLastRequestPreload picks
	 * load-and-show, preload only, or show the preloaded ad.
	 */
	public void requestAd() {
		// The preloading logic is as follows
		// Normal load and show when subsequent 2 requests are both non-preload.
		// Preload only when this request is preload
		// Show the preloaded ad when this request is non-preload and previous one is preload.
		if(!isPreload && !isLastRequestPreload) {
			// We treat this as loadWithShow request.  No ads should be pre-loaded.
			// Notify the listener of the attempted call
			if(providerListener != null) {
				providerListener.onProviderAttempt();
			}
			
			// Load and show the ad
			loadAndShowAd();
			
			isLastRequestPreload = false;
			
			return;
		} else if(isPreload) {
			// This is preload or replacing preload.  We load the ad only.
			if(providerListener != null){
				providerListener.onProviderAttempt();
			}
			
			preloadAd();
			
			isLastRequestPreload = true;
			
			return;
		} else if(isLastRequestPreload) {
			// We are showing preloaded ad.  Notify that we are about to show the ad.
			EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.INTERNAL_SHOW_ATTEMPTED);
			
			// Shows without loading. If the preload has not finished, showAd drops the request,
			// and isLastRequestPreload is still cleared below, so the next non-preload request
			// loads afresh.
			showAd();
			
			isLastRequestPreload = false;
		}
	}
	
	private void loadAndShowAd() {
		// Load and show the ad
		preloadReady = true;
		
		// preloadReady is set true first so that showAd, called after this load succeeds, is not
		// blocked by an earlier unfinished preload.
		new AdWorker() {
            @Override
            protected boolean hasTaskSucceeded() {
                return AbstractCustomInterstitialProvider.this.hasPartnerAdLoaded();
            }

            @Override
            protected boolean hasTaskFailed() {
                return AbstractCustomInterstitialProvider.this.hasPartnerAdFailedToLoad();
            }

            @Override
            protected void onTaskSuccess() {
                EvriRiaLog.v(LOG_TAG, "Partner's ad successfully loaded");

                // broadcast VC Ready if the provider gave virtual currency info
                if(virtualCurrency != null && virtualCurrency.isEnabled()) {
                    EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.VC_READY, virtualCurrency);
                }

                // Runs on the timer thread after VC_READY, so listeners learn of the reward before
                // the show starts.
                showAd();
            }

            @Override
            protected void onTaskFailed() {
                EvriRiaLog.v(LOG_TAG, "Partner's ad failed to load");

                adFailedToLoad();
            }

            @Override
            protected void onTaskTimedOut() {
                EvriRiaLog.d(LOG_TAG, "Partner's ad loading timed out after " + timeoutMillis + " millis");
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

    private void preloadAd() {
        // Stays false until the load succeeds. Failure and timeout leave it false, so a later show
        // request is ignored.
        preloadReady = false;

        new AdWorker() {
            @Override
            protected boolean hasTaskSucceeded() {
                return AbstractCustomInterstitialProvider.this.hasPartnerAdLoaded();
            }

            @Override
            protected boolean hasTaskFailed() {
                return AbstractCustomInterstitialProvider.this.hasPartnerAdFailedToLoad();
            }

            @Override
            protected void onTaskSuccess() {
                preloadReady = true;
                EvriRiaLog.v(LOG_TAG, "Partner's ad successfully preloaded");

                // broadcast VC Ready if the provider gave virtual currency info
                if(virtualCurrency != null && virtualCurrency.isEnabled()) {
                    EvriRiaEventListenerLocator.fireEvent(AbstractCustomInterstitialProvider.this.controllerId, EvriRiaEvent.VC_READY, virtualCurrency);
                }

                EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.PRELOAD_READY);
            }

            @Override
            protected void onTaskFailed() {
                preloadReady = false;
                EvriRiaLog.v(LOG_TAG, "Partner's ad failed to preload");
                adFailedToLoad();
            }

            @Override
            protected void onTaskTimedOut() {
                EvriRiaLog.d(LOG_TAG, "Partner's ad preloading timed out after " + timeoutMillis + " millis");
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

    private void showAd() {
        // Shows preloaded ad
        if(!preloadReady) {
            // Preloaded ad hasn't been properly set up yet.  Just ignore the request to show
            EvriRiaLog.v(LOG_TAG, "Trying to show ad before preload is ready.  Ignoring request.");
            return;
        }

        // There is no success callback. With the default hasPartnerAdShown this worker succeeds on
        // its first tick and does nothing more, and impressions arrive through onEvriRiaEvent
        // instead.
        new AdWorker() {
            @Override
            protected boolean hasTaskSucceeded() {
                return hasPartnerAdShown();
            }

            @Override
            protected boolean hasTaskFailed() {
                return hasPartnerAdFailedToShow();
            }

            @Override
            protected void onTaskFailed(){
                EvriRiaLog.v(LOG_TAG, "Partner's ad failed to show");

                adFailedToShow();
            }

            @Override
            protected void onTaskTimedOut() {
                EvriRiaLog.d(LOG_TAG, "Partner's ad showing timed out after " + timeoutMillis + " millis");
                adFailedToShow();

                terminatePartnerAd();
            }
        }.start();

        try {
            showPartnerAd();
        } catch (Exception e) {
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }

    private void adFailedToLoad() {
        try {
            // broadcast ad failure
            if(providerListener != null){
                if(hasPartnerAdLoadFailedDueToConnectionError()) {
                    providerListener.onProviderConnectionError();
                } else {
                    providerListener.onProviderFailure();
                }

                // The preload state is cleared only when a listener is set. The next non-preload
                // request then does a fresh load-and-show instead of showing a failed preload.
                isLastRequestPreload = false;
            }
        } catch (Exception e) {
            // Shouldn't reach here.
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }

    private void adFailedToShow(){
        try{
            // Notify the listener.
            if(providerListener != null){
                providerListener.onProviderFailShow();

                isLastRequestPreload = false;
            }
        } catch (Exception e) {
            // Shouldn't reach here.
            EvriRiaLog.e(LOG_TAG, "Exception caught", e);
        }
    }

    public void onEvriRiaEvent(EvriRiaEvent event, List<Object> list) {
		try{
			switch(event) {
				case AD_LOADED:
				case AD_FAILED:
					// Ignore these.  AD_LOADED is reported when the partner reports an impression.
					break;
				// The partner's impression is reported as both loaded and shown, in that order.
				// The partner's own AD_LOADED is ignored above.
				case AD_IMPRESSION:
					// We broadcast the ad loaded event for them.
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_LOADED);
					// broadcast ad shown
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_IMPRESSION);
					break;
				case AD_CLICKED:
					// Make sure we fire the EvriRiaEvent.
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_CLICKED);
					break;
				case AD_DISMISSED:
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_COMPLETED);
					// Wait half a second between the completed and dismissed events
					try {
						// Blocks the thread delivering the event for 500 ms. An interrupt only
						// cuts the wait short, and AD_DISMISSED still fires.
						Thread.sleep(500);
					} catch(InterruptedException ie) {
						ie.printStackTrace();
					}
					
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.AD_DISMISSED);
					// Notify the listener
					if(providerListener != null){
						providerListener.onProviderFinished();
					}
					break;
				case VIDEO_START:
					// Make sure we fire the EvriRiaEvent
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.VIDEO_START);
					break;
				case VIDEO_COMPLETED:
					// Make sure we fire the EvriRiaEvent
					EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.VIDEO_COMPLETED);
					
					// If we are on VC ad, we fire vc.rewarded url and VC_REWARDED event
					if(virtualCurrency != null && virtualCurrency.isEnabled()) {
						String eventUrl = virtualCurrency.getEventUrl();
						// The reward URL is called only when present, but VC_REWARDED fires
						// regardless.
						if(!TextUtils.isEmpty(eventUrl)) {
							new FireEventCommand(eventUrl).execute();
						}
						
						EvriRiaEventListenerLocator.fireEvent(controllerId, EvriRiaEvent.VC_REWARDED, virtualCurrency);
					}
					break;
				default:
					EvriRiaLog.d(LOG_TAG, "Our adapter currently does not handle event " + event.name() + ".  It will be ignored.");
					break;
			}
		} catch(Exception e) {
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
	
	/**
	 * False when the ad carries no virtual currency info.
	 */
	protected boolean isVcEnabled(){
		return virtualCurrency != null && virtualCurrency.isEnabled();
	}
	
	// Interstitial-specific method definitions

    protected abstract void initializePartnerAd() throws JSONException;
    protected abstract boolean hasPartnerAdInitialized();
    protected abstract boolean hasPartnerAdFailedToInitialize();

    protected abstract void loadPartnerAd();
    protected abstract boolean hasPartnerAdLoaded();
    protected abstract boolean hasPartnerAdFailedToLoad();
    protected abstract boolean hasPartnerAdLoadFailedDueToConnectionError();

    protected abstract void showPartnerAd();
    /**
     * These defaults let a subclass with no show status treat showPartnerAd as immediately
     * successful.
     */
    protected boolean hasPartnerAdShown() {
        return true;
    }
    protected boolean hasPartnerAdFailedToShow() {
        return false;
    }

	protected abstract void terminatePartnerAd();
}
