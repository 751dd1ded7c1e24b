/*
 * A single Runnable class that carries an int selector and two object slots and, when run,
 * performs one of many unrelated deferred actions picked by that selector. The actions include
 * handing a UiRelatedTask result to the UI thread, opening an overflow menu popup, scheduling
 * work, pushing tracker state into constraint controllers, chaining SerialExecutor tasks, billing
 * callbacks, socket writes, USB device init, resuming coroutines and a LimitedDispatcher worker
 * loop. Each creator picks the selector and must put the right object types in the slots, because
 * run casts them without checks.
 */
package needle;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuBuilder$Callback;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuPresenter$OverflowPopup;
import androidx.transition.ViewOverlayApi18;
import androidx.work.ListenableWorker$Result$Retry;
import androidx.work.Logger$LogcatLogger;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.background.greedy.DelayedWorkTracker;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.zzbk;
import com.android.billingclient.api.zzg;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.google.android.gms.internal.play_billing.zzaf;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.common.util.concurrent.ListenableFuture;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.http.HttpUtil$EndEmitter;

import dev.seltadex.apps.anexplorer.cast.Casty$$ExternalSyntheticLambda0;
import dev.seltadex.apps.anexplorer.misc.BillingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.LimitedDispatcher;

public final class UiRelatedTask$1 implements Runnable {
  /**
   * Selects the branch in run; any value without its own case, including 2, falls to the default
   * LimitedDispatcher loop.
   */
  public final int $r8$classId;
  public final Object this$0;
  /**
   * Not final, because the default branch overwrites it with the next pending task before
   * re-dispatching this runnable.
   */
  public Object val$result;

      /**
       * Takes the target first and the payload second; UiRelatedTask.run uses this form with
       * selector 0.
       */
      public UiRelatedTask$1(Object obj, int i, Object obj2) {
        this.$r8$classId = i;
        this.this$0 = obj;
        this.val$result = obj2;
      }

      /**
       * Same fields as the other constructor but with the payload first and the target second, so
       * callers must match the order to the selector's casts.
       */
      public UiRelatedTask$1(Object obj, Object obj2, int i) {
    this.$r8$classId = i;
    this.val$result = obj;
    this.this$0 = obj2;
}

  public final void run() {
    int i = this.$r8$classId;
    Object result = this.val$result;
    Object target = this.this$0;
    switch (i) {
      case 0:
        // UiRelatedTask.run posts this to the main-looper handler, so the result from doWork
        // reaches thenDoUiRelatedWork on the UI thread.
        UiRelatedTask uiRelatedTask = (UiRelatedTask) target;
        uiRelatedTask.getClass();
        uiRelatedTask.thenDoUiRelatedWork(result);
        return;
      case 1:
        ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) target;
        MenuBuilder menuBuilder = actionMenuPresenter.mMenu;
        // Tells the menu's callback that the menu mode changed before the popup is considered.
        if (menuBuilder != null) {
          MenuBuilder$Callback callback = menuBuilder.mCallback;
          if (callback != null) {
            callback.onMenuModeChange(menuBuilder);
          }
        }
        View view = (View) actionMenuPresenter.mMenuView;
        // The popup is only shown or recorded when the menu view is attached to a window;
        // otherwise nothing is opened.
        if (view != null && view.getWindowToken() != null) {
          ActionMenuPresenter$OverflowPopup overflowPopup = (ActionMenuPresenter$OverflowPopup) result;
          if (!overflowPopup.isShowing()) {
            // If the popup has no anchor view it is neither shown nor stored in mOverflowPopup.
            if (overflowPopup.mAnchorView != null) {
              overflowPopup.showPopup(0, 0, false, false);
              actionMenuPresenter.mOverflowPopup = (ActionMenuPresenter$OverflowPopup) result;
            }
          } else {
            actionMenuPresenter.mOverflowPopup = (ActionMenuPresenter$OverflowPopup) result;
          }
        }
        // Cleared on every path so a later open request can post a new runnable.
        actionMenuPresenter.mPostedOpenRunnable = null;
        return;
      case 3:
        WorkSpec workSpec = (WorkSpec) result;
        Logger$LogcatLogger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + workSpec.id);
        ((DelayedWorkTracker) target).mGreedyScheduler.schedule(workSpec);
        return;
      case 4:
        // Every controller in the list receives the same current state read from the tracker and
        // is then asked to update its callback with it.
        for (ConstraintController constraintController : (List<ConstraintController>) result) {
          Object currentState = ((ConstraintTracker) target).mCurrentState;
          constraintController.mCurrentValue = currentState;
          constraintController.updateCallback(constraintController.mCallback, currentState);
        }
        return;
      case 5:
        // The finally block makes sure scheduleNext runs even when the task throws; without it the
        // serial queue would stall after a failure.
        try {
          ((Runnable) target).run();
          return;
        } finally {
          ((SerialExecutor) result).scheduleNext();
        }
      case 6:
                // The decision runs under mLock so it sees mAreConstraintsUnmet in step with other
                // code that holds the same lock.
                synchronized (((ConstraintTrackingWorker) target).mLock) {
                  // Unmet constraints complete the worker's future with Retry; otherwise the
                  // worker's future follows the future passed in the payload.
                  if (((ConstraintTrackingWorker) target).mAreConstraintsUnmet) {
                    ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) target;
                    ListenableWorker$Result$Retry retry = new ListenableWorker$Result$Retry();
                    constraintTrackingWorker.mFuture.set(retry);
                  } else {
                    ((ConstraintTrackingWorker) target).mFuture.setFuture((ListenableFuture) result);
                  }
                }
                return;
      case 7:
        BillingClientImpl billingClientImpl = (BillingClientImpl) result;
        BillingResult billingResult = (BillingResult) target;
        // Forwards billingResult with a null purchase list to the BillingHelper in zzb_2; when
        // that field is null, the branch only logs a warning.
        if (((zzg) billingClientImpl.zzd.mOperationFuture).zzb_2 != null) {
          ((BillingHelper) ((zzg) billingClientImpl.zzd.mOperationFuture).zzb_2).onPurchasesUpdated(billingResult, null);
        } else {
          zzg broadcastManager = (zzg) billingClientImpl.zzd.mOperationFuture;
          int classInit = zzg.$r8$clinit;
          broadcastManager.getClass();
          zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager");
        }
        return;
      case 8:
        BillingClientImpl billingClientImpl2 = (BillingClientImpl) result;
        ViewOverlayApi18 viewOverlayApi18 = (ViewOverlayApi18) target;
        OperationImpl operationImpl = billingClientImpl2.zzf;
        // Reports the fixed result zzbk.zzn to the acknowledge listener after passing it to zzf.
        BillingResult billingResult2 = zzbk.zzn;
        operationImpl.zza(ExceptionsKt.zza(24, 3, billingResult2));
        viewOverlayApi18.onAcknowledgePurchaseResponse(billingResult2);
        return;
      case 9:
        Future future = (Future) result;
        // Acts as a timeout watchdog: a future that is already finished or cancelled is left
        // alone.
        if (future.isDone() || future.isCancelled()) {
          return;
        }
        Runnable runnable = (Runnable) target;
        // Cancels with interruption, then runs the optional fallback runnable, which may be null.
        future.cancel(true);
        zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
        if (runnable != null) {
          runnable.run();
          return;
        }
        return;
      case 10:
        BillingClientImpl billingClientImpl3 = (BillingClientImpl) result;
        Casty$$ExternalSyntheticLambda0 purchasesListener = (Casty$$ExternalSyntheticLambda0) target;
        billingClientImpl3.zzf.zza(ExceptionsKt.zza(24, 9, zzbk.zzn));
        // The purchases listener gets the empty list from zzaf.zzk rather than a failure.
        purchasesListener.onQueryPurchasesResponse(zzaf.zzk());
        return;
      case 11:
        BillingClientImpl billingClientImpl4 = (BillingClientImpl) result;
        ProductDetailsResponseListener productDetailsResponseListener = (ProductDetailsResponseListener) target;
        OperationImpl operationImpl2 = billingClientImpl4.zzf;
        BillingResult billingResult3 = zzbk.zzn;
        operationImpl2.zza(ExceptionsKt.zza(24, 7, billingResult3));
        ((BillingHelper) productDetailsResponseListener).onProductDetailsResponse(billingResult3, new ArrayList());
        return;
      case 12:
        ((AsyncNetworkSocket) target).write((ByteBufferList) result);
        return;
      case 13:
        ((HttpUtil$EndEmitter) result).report((Exception) target);
        return;
      case 14:
        try {
          ((UsbMassStorageDevice) result).init();
          return;
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      case 15:
        ((CancellableContinuation) target).resumeUndispatched((CoroutineDispatcher) result);
        return;
      case 16:
        ((CancellableContinuation) result).resumeUndispatched((HandlerContext) target);
        return;
      default:
        // Counts the tasks run in this pass, so one worker does not hold the thread forever.
        int count = 0;
        LimitedDispatcher limitedDispatcher = (LimitedDispatcher) target;
        do {
          try {
            ((Runnable) result).run();
          } catch (Throwable th) {
            // A throwing task is reported to the coroutine exception handler and the loop goes on
            // to the next task.
            ResultKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
          }
          AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = LimitedDispatcher.runningWorkers$FU;
          Runnable obtainTaskOrDeallocateWorker = limitedDispatcher.obtainTaskOrDeallocateWorker();
          // A null task means the queue is empty and the worker slot has been released, so the
          // loop ends.
          if (obtainTaskOrDeallocateWorker == null) {
            return;
          }
          result = obtainTaskOrDeallocateWorker;
          // keep the pending task so a re-dispatch of this runnable picks it up
          this.val$result = result;
          count++;
        } while (count < 16 || !limitedDispatcher.dispatcher.isDispatchNeeded());
        limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
        return;
    }
  }
}
