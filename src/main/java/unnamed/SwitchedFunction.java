/*
 * A single v73 implementation whose invoke behavior is chosen by the kind byte, with the three
 * Object fields reinterpreted for each case. Kind 0 starts or stops a job held in an
 * ObjectWrapper, based on a Boolean. Kind 1 tests a visited node as a drag target. Any other kind
 * removes a pre-draw listener.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class SwitchedFunction implements v73 {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    // Constructor with fields and type-switch flag
    public SwitchedFunction(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object param1) {
        byte switchField = this.kind;
        IntentNoneMarker intentNoneMarker = IntentNoneMarker.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (switchField) {
            case 0: {
                Boolean bool = (Boolean) param1;
                ValueSink sink = (ValueSink) second;
                ObjectWrapper holder = (ObjectWrapper) first;
                Object current = holder.value;

                // On false, any held job is stopped and false is offered to the sink, and a
                // non-null offer result is then delivered.
                if (!bool) {
                    SharedPageRenderJob job = (SharedPageRenderJob) current;
                    if (job != null) {
                        job.stop(null);
                    }

                    PendingDelivery pending = sink.offer(Boolean.FALSE, null);
                    if (pending != null) {
                        sink.deliver(pending);
                    }
                } else {
                    SharedPageRenderJob job = (SharedPageRenderJob) current;
                    // A new job is created only when none is held or the held one isn't running,
                    // so repeated true values don't start duplicates.
                    if (job == null || !job.isRunning()) {
                        DispatcherProvider dispatcher = DispatcherDefaults.defaultDispatcher;
                        holder.value = pw8.r0(ScopeFactory.create(DispatcherHolder.shared), null, null, new SuspendTaskLambda((TaskOwner) third, sink, null, (byte) 2), 3);
                    }
                }

                return intentNoneMarker;
            }
            case 1: {
                TreeVisitNode node = (TreeVisitNode) param1;
                DragTarget target = (DragTarget) node;
                DragDropRegistry registry = (DragDropRegistry) ((ActionSource) NodeOwners.requireOwner((DragTarget) second)).getDragAndDropManager_2();
                // On a hit, the node is stored in first and traversal is cancelled. A hit means
                // the node is registered as a drag target and the pointer position taken from
                // third lies within it.
                if (registry.targets.contains(target) && DragHitTest.isWithin(target, PointerEvents.positionOf((CompositeHandler) third))) {
                    ((ObjectWrapper) first).value = node;
                    return VisitDecision.CancelTraversal;
                } else {
                    return VisitDecision.ContinueTraversal;
                }
            }
            default: {
                Throwable error = (Throwable) param1;
                ViewOwner owner = (ViewOwner) first;
                ViewTreeObserver observer = (ViewTreeObserver) second;
                PreDrawCallback callback = (PreDrawCallback) third;
                // Methods on a dead ViewTreeObserver, other than isAlive, throw, so in that case
                // the listener is removed through the view's current observer.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(callback);
                } else {
                    ViewTreeObserver currentObserver = owner.view.getViewTreeObserver();
                    currentObserver.removeOnPreDrawListener(callback);
                }
                return intentNoneMarker;
            }
        }
    }
}
