package com.zenlavex.app;

import ui.DialogHolder;

import android.app.Dialog;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Runs one of several small jobs on the folders screen, picked by actionId. Values outside 0–3
 * fall to the default branch, which ends selection mode and shows the rename toast.
 */
public final class FoldersRunnable implements  Runnable{
    public final int actionId;
    public final FoldersActivity activity;

    public FoldersRunnable(final FoldersActivity activity , final int actionId) {
        this.actionId = actionId;
        this.activity = activity;

    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                // Clearing the flag means the next back press counts as a first press again.
                activity.backPressedOnce = false;
                break;
            case 1:
                // Case 1 only reposts case 2 onto the UI thread, so all the ad work below runs
                // there.
                activity.runOnUiThread(new FoldersRunnable(activity , 2));
                break;
            case 2:
                // Ads SDK start-up: queue the callback while running, otherwise initialize it once.
                EmptyCallback callback = new EmptyCallback();
                MobileAds.initialize(activity, callback);
                /* What MobileAds.initialize(activity, callback) does inside the SDK:
                i0_2 manager = i0_2.e();
                initialization: {
                    synchronized (manager.a) {
                        if (manager.c) {
                            manager.b.add(callback);
                            break initialization;
                        }
                        if (manager.d) {
                            manager.d();
                            break initialization;
                        }
                        // Setting manager.c inside the first lock means a second caller that
                        // arrives during setup only queues its callback and does not run setup
                        // again.
                        manager.c = true;
                        manager.b.add(callback);
                    }
                    synchronized (manager.e) {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            manager.c(activity);
                            manager.f.X(new h0_2(manager));
                            manager.f.u0(new T_2());
                        } catch (RemoteException e) {
                            t2.f_2.h("MobileAdsSettingManager initialization failed", e);
                        }
                        H2.i_2.a(activity);
                        backgroundStart: {
                            // The first executor is used only when both flags read true. Otherwise
                            // the second flag chooses the other executor. Every remaining case
                            // runs on the calling thread, which is the UI thread here.
                            if ((Boolean) H2.l_2.a.u()) {
                                H2.f_2 flag = H2.i_2.p;
                                if ((Boolean) q2.m_2.d.c.a(flag)) {
                                    t2.f_2.d("Initializing on bg thread");
                                    t2.c_2.a.execute(new g0_2(manager, activity, 0));
                                    break backgroundStart;
                                }
                            }
                            if ((Boolean) H2.l_2.b.u()) {
                                H2.f_2 flag = H2.i_2.p;
                                if ((Boolean) q2.m_2.d.c.a(flag)) {
                                    t2.c_2.b.execute(new g0_2(manager, activity, 1));
                                } else {
                                    t2.f_2.d("Initializing on calling thread");
                                    manager.b(activity);
                                }
                            } else {
                                t2.f_2.d("Initializing on calling thread");
                                manager.b(activity);
                            }
                        }
                    }
                }
                */
                // The ad request is built and loaded whether or not this call ran the
                // initialization.
                activity.adView.loadAd(new AdRequest.Builder().build());
                // Listener kind 0 reveals the folders banner when the ad loads.
                activity.adView.setAdListener(new AdListenerAdapter(activity , 0));

                break;
            case 3:
                // The loading dialog may be null. In that case only the toast appears.
                Dialog dialog = DialogHolder.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(activity , "Refresh" , Toast.LENGTH_SHORT).show();
                break;

            default:
                activity.exitSelectionMode();
                Toast.makeText(activity , "Rename Successful" , Toast.LENGTH_SHORT).show();
                break;

        }

    }
}
