/*
 * Runs one of many small suspendable ad tasks, chosen by caseId, through a single class that acts
 * both as the coroutine body and as a two-argument function. The first, second and target fields
 * carry each task's inputs, and different cases read them in different roles. A caller calls
 * invoke, which builds a fresh copy through create and then drives invokeSuspend with the unit
 * value. The first pass starts the work and may return the suspended marker. A later pass, with
 * _continuation_called already true, only checks the result and finishes whatever must happen
 * after the awaited call.
 */
package unnamed

import ads_mobile_sdk.if_
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.webkit.Profile
import kotlin.coroutines.Continuation

// Coroutine body shared by several ad SDK tasks; caseId selects which task runs.
class CoroutineTask2 : oe8, j83<Any?, Any?, Any?> {

    /**
     * Chooses the branch in create, invoke and invokeSuspend. Values not listed in create fall
     * through to its else branch, which always builds a copy tagged 26.
     */
    @JvmField
    val caseId: Byte

    /**
     * Every constructor sets target once. It is the main input of most cases, such as the view,
     * request, reward or settings owner.
     */
    @JvmField
    val target: Any?

    @JvmField
    var first: Any? = null

    /**
     * Mostly an input slot, but cases 5, 11, 12, 13, 15, 16, 19 and 24 keep the listener name here
     * for logging. Cases 17 and 21 overwrite it with the owner so the owner is still there on
     * resumption.
     */
    @JvmField
    var second: Any? = null

    // Set once the task has suspended; case 20 uses it as a captured flag instead.
    @JvmField
    var _continuation_called = false

    /**
     * Used only for cases 17 and 21, which need just the owner in target. Both rebuild it from
     * target alone in create and invoke.
     */
    constructor(source: ads_mobile_sdk.c61, continuation: Continuation<*>, caseId: Byte) : super(2, continuation) {
        this.caseId = caseId
        target = source
    }

    /**
     * Fixes caseId at 22. The loader goes to first and the settings to second, so invokeSuspend
     * can read them on its first pass.
     */
    constructor(
        owner: ads_mobile_sdk.it1,
        loader: ads_mobile_sdk.wt1,
        settings: g84?,
        continuation: Continuation<*>,
    ) : super(2, continuation) {
        caseId = 22.toByte()
        first = loader
        second = settings
        target = owner
    }

    /**
     * Fixes caseId at 20. The flag goes into _continuation_called rather than a separate field, so
     * case 20 must never treat that field as a resume marker, and it doesn't.
     */
    constructor(
        source: ads_mobile_sdk.iz,
        settings: g84?,
        continuation: Continuation<*>,
        flag: Boolean,
    ) : super(2, continuation) {
        caseId = 20.toByte()
        second = settings
        _continuation_called = flag
        target = source
    }

    /**
     * General three-slot constructor, used by most cases, with first, second and target filled in
     * that order.
     */
    constructor(
        firstValue: Any?,
        secondValue: Any?,
        targetValue: Any?,
        continuation: Continuation<*>,
        caseId: Byte,
    ) : super(2, continuation) {
        this.caseId = caseId
        first = firstValue
        second = secondValue
        target = targetValue
    }

    /**
     * Leaves first null. Cases 0 and 7 use it, and create then fills first with the value it was
     * given.
     */
    constructor(
        secondValue: Any?,
        targetValue: Any?,
        continuation: Continuation<*>,
        caseId: Byte,
    ) : super(2, continuation) {
        this.caseId = caseId
        second = secondValue
        target = targetValue
    }

    /**
     * Listener-callback form: the name goes to second for the log line, the listener to first and
     * the callback argument to target.
     */
    constructor(
        listenerName: String,
        listener: Any?,
        continuation: Continuation<*>,
        argument: Any?,
        caseId: Byte,
    ) : super(2, continuation) {
        this.caseId = caseId
        second = listenerName
        first = listener
        target = argument
    }

    /**
     * Builds a new instance for the same caseId, passing its inputs on with the casts each case
     * expects, so a mismatched field fails here with a cast error rather than later. Only cases 0,
     * 7 and 20 keep the incoming value, storing it in first.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<*> {
        when (caseId.toInt()) {
            0 -> {
                // Case 0 keeps its block in second and its flow in target. The value given to
                // create ends up in first, which invokeSuspend clears before running the block.
                val task = CoroutineTask2(second as j83<Any?, Any?, Any?>, target as pp3, continuation, 0.toByte())
                task.first = value
                return task
            }
            1 -> return CoroutineTask2(
                first as ads_mobile_sdk.od1, second as ads_mobile_sdk.dq2, target as ads_mobile_sdk.od1,
                continuation, 1.toByte()
            )
            2 -> return CoroutineTask2(
                first as ads_mobile_sdk.fq1, second as ads_mobile_sdk.tx0, target as String,
                continuation, 2.toByte()
            )
            3 -> return CoroutineTask2(
                first as ads_mobile_sdk.hr1, second as ads_mobile_sdk.iy0, target as WebResourceRequest,
                continuation, 3.toByte()
            )
            4 -> return CoroutineTask2(
                first as ads_mobile_sdk.hl, second as ads_mobile_sdk.jy0, target as ads_mobile_sdk.k90,
                continuation, 4.toByte()
            )
            // The argument order differs from the fields: second is passed first as the name and
            // first is passed second as the listener, matching the listener constructor.
            5 -> return CoroutineTask2(second as String, first, continuation, target as p17, 5.toByte())
            6 -> return CoroutineTask2(
                first as ads_mobile_sdk.js1, second as ads_mobile_sdk.tx0, target as Rect,
                continuation, 6.toByte()
            )
            7 -> {
                val task = CoroutineTask2(
                    second as ads_mobile_sdk.n42, target as ads_mobile_sdk.g42, continuation, 7.toByte()
                )
                task.first = value
                return task
            }
            8 -> return CoroutineTask2(
                first as ads_mobile_sdk.sb, second as Map.Entry<*, *>, target as wu6, continuation, 8.toByte()
            )
            9 -> return CoroutineTask2(
                first as bn9, second as ads_mobile_sdk.g83, target as wv7, continuation, 9.toByte()
            )
            10 -> return CoroutineTask2(
                first as hy9, second as Context, target as ads_mobile_sdk.oa, continuation, 10.toByte()
            )
            11 -> return CoroutineTask2(
                second as String, first, continuation, target as ads_mobile_sdk.d33, 11.toByte()
            )
            12 -> return CoroutineTask2(second as String, first, continuation, target as q73, 12.toByte())
            13 -> return CoroutineTask2(second as String, first, continuation, target as Map<*, *>, 13.toByte())
            14 -> return CoroutineTask2(
                first as String, second as ads_mobile_sdk.rr1, target as ads_mobile_sdk.tx0,
                continuation, 14.toByte()
            )
            15 -> return CoroutineTask2(second as String, first, continuation, target as pa, 15.toByte())
            16 -> return CoroutineTask2(second as String, first, continuation, target as re0, 16.toByte())
            // Case 17 needs only the owner. The lock and owner slots are filled later, inside
            // invokeSuspend, just before it suspends.
            17 -> return CoroutineTask2(target as ads_mobile_sdk.ag, continuation, 17.toByte())
            18 -> return CoroutineTask2(
                first as ads_mobile_sdk.pm0, second as Bundle, target as String, continuation, 18.toByte()
            )
            19 -> return CoroutineTask2(second as String, first, continuation, target as Bundle, 19.toByte())
            // Reads the flag back out of _continuation_called, so the new instance gets the same
            // flag rather than a reset one.
            20 -> {
                val settings = second as g84?
                val flag = _continuation_called
                val task = CoroutineTask2(target as ads_mobile_sdk.iz, settings, continuation, flag)
                task.first = value
                return task
            }
            21 -> return CoroutineTask2(target as ads_mobile_sdk.bs3, continuation, 21.toByte())
            22 -> {
                val loader = first as ads_mobile_sdk.wt1
                val settings = second as g84?
                return CoroutineTask2(target as ads_mobile_sdk.it1, loader, settings, continuation)
            }
            23 -> return CoroutineTask2(first as aa, second as ab0, target as qa, continuation, 23.toByte())
            24 -> return CoroutineTask2(second as String, first, continuation, target as String, 24.toByte())
            // Case 25 and the else branch (caseId 26 or any unlisted value) finish the table. The
            // else branch assumes a cs1, a tx0 and a String, so an unlisted caseId built with
            // other inputs fails on its casts.
            25 -> return CoroutineTask2(
                first as ads_mobile_sdk.fb2, second as ads_mobile_sdk.uu0, target as ads_mobile_sdk.z1,
                continuation, 25.toByte()
            )
            else -> return CoroutineTask2(
                first as ads_mobile_sdk.cs1, second as ads_mobile_sdk.tx0, target as String,
                continuation, 26.toByte()
            )
        }
    }

    /**
     * Entry point as a function: p2 is the continuation and p1 the value. Every branch starts a
     * new instance with unit as the result, so _continuation_called is false and the first-pass
     * code runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = az8.a
        when (caseId.toInt()) {
            // Case 7 receives the database as p1, and create stores it in first for the insert in
            // invokeSuspend.
            7 -> return (create(p1 as SQLiteDatabase, p2 as Continuation<*>) as CoroutineTask2).invokeSuspend(unit)
            // Cases 17 and 21 ignore p1 entirely and construct directly, skipping create.
            17 -> return CoroutineTask2(target as ads_mobile_sdk.ag, p2 as Continuation<*>, 17.toByte())
                .invokeSuspend(unit)
            20 -> return (create(p1 as ads_mobile_sdk.cq0, p2 as Continuation<*>) as CoroutineTask2)
                .invokeSuspend(unit)
            21 -> return CoroutineTask2(target as ads_mobile_sdk.bs3, p2 as Continuation<*>, 21.toByte())
                .invokeSuspend(unit)
            else -> return (create(p1 as sh1, p2 as Continuation<*>) as CoroutineTask2).invokeSuspend(unit)
        }
    }

    /**
     * Each case has two paths. When _continuation_called is false, it checks the result, sets the
     * flag and starts the call that may suspend, returning the suspended marker if it does. When
     * the flag is true, this is the resumption: it checks the result again and carries on with any
     * work that follows. Setting the flag before each suspending call is what routes the next
     * resume to the second path.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        val emptyContext = eh2.a
        val unit: Any = az8.a
        val suspended: Any = th1.COROUTINE_SUSPENDED
        when (caseId.toInt()) {
            // Case 0 runs a stored two-argument block against the flow and this continuation. A
            // throw from the block, or from checking a resumed result, is caught and passed to
            // y07, and the outcome is wrapped by z07 on return.
            0 -> {
                var outcome: Any? = unit
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        m0b.P(result)
                    } catch (e: Throwable) {
                        outcome = y07(e)
                    }
                } else {
                    m0b.P(result)
                    val block = second as j83<Any?, Any?, Any?>
                    val flow = target as pp3
                    try {
                        // first is cleared before the block runs, so the value given to create is
                        // not kept while the block runs.
                        first = null
                        _continuation_called = true
                        // The block receives this instance as its continuation, so when it
                        // completes later, resumption comes back here with the flag set.
                        if (block.invoke(flow, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        outcome = y07(e)
                    }
                }
                return z07(outcome)
            }
            1 -> {
                // Case 1 fills a banner container with an ad view. The container comes from the
                // awaited loader.d call, either returned right away or passed in as result on
                // resumption.
                val source = target as ads_mobile_sdk.od1
                val loader = second as ads_mobile_sdk.dq2
                val loaded: Any?
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                    loaded = result
                } else {
                    m0b.P(result)
                    // Before loading, it calls a$1 on any pending object held by the previous ad
                    // in first. A null previous ad or a null n skips this step.
                    val previous = first as ads_mobile_sdk.od1?
                    if (previous != null) {
                        val pending = previous.n
                        pending?.`a$1`()
                    }
                    _continuation_called = true
                    loaded = loader.d(this)
                    if (loaded === suspended) {
                        return suspended
                    }
                }
                // Everything from here runs on both paths, so the container is filled only after
                // the load has completed.
                val container = loaded as ads_mobile_sdk.vw2
                container.removeAllViews()
                val size: ka = source.l()
                container.a = size
                // The minimum height and width come from the ad size's b and a fields converted
                // through el1.e with the container's context. For example, a size with a=320 and
                // b=50 sets the minimums to el1.e(ctx, 50) and el1.e(ctx, 320).
                container.setMinimumHeight(el1.e(container.getContext(), size.b).toInt())
                container.setMinimumWidth(el1.e(container.getContext(), size.a).toInt())
                val adView: View = source.m
                val parent = adView.getParent()
                // Android allows a view to have only one parent, so an ad view already attached
                // elsewhere is detached first and a message names the source adapter. Without
                // this, addView below would throw.
                if (parent is ViewGroup) {
                    val adapterName = (loader.u.a("The backing field has not yet been initialized.") as ads_mobile_sdk.od1)
                        .getResponseInfo().b()
                    ads_mobile_sdk.mu0.c(
                        "Banner view provided from " + adapterName +
                            " already has a parent view. Removing its old parent.",
                        null
                    )
                    parent.removeView(adView)
                }
                container.addView(adView)
                return unit
            }
            2 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    val view = second as ads_mobile_sdk.tx0
                    val payload = target as String
                    _continuation_called = true
                    // Case 2 forwards the payload to the view under the name createCalendarEvent,
                    // like cases 14 and 26, which use resize and storePicture.
                    if (ads_mobile_sdk.bq1.a(view, payload, "createCalendarEvent", this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            3 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                    // Case 3 returns the handler's value directly, whether it comes straight back
                    // or arrives later as result, instead of unit.
                    return result
                }
                m0b.P(result)
                val handler = first as ads_mobile_sdk.hr1
                val view = (second as ads_mobile_sdk.iy0).b
                val request = target as WebResourceRequest
                _continuation_called = true
                return handler.a(view, request, this)
            }
            4 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    val owner = first as ads_mobile_sdk.hl
                    val view = second as ads_mobile_sdk.jy0
                    val config = owner.f
                    // Reads the wf0 settings through k90.V.get() at the moment of the call,
                    // together with the owner's f config.
                    val settings = (target as ads_mobile_sdk.k90).V.get() as ads_mobile_sdk.wf0
                    _continuation_called = true
                    if (gs9.a(owner, view, config, settings, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            5 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Logs the listener name before the reward callback. The same log-then-call
                    // pattern repeats in the other listener cases.
                    xp9.n("Invoking function [onRewardGranted] on listener [", second as String, "]", null)
                    val listener = first as mt9
                    val reward = target as p17
                    _continuation_called = true
                    if (listener.a(reward, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            6 -> {
                // Case 6 reports the rect's position and size to the view as a g84 with x, y,
                // width and height.
                val rect = target as Rect
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    val view = second as ads_mobile_sdk.tx0
                    val left = rect.left
                    val top = rect.top
                    val width = rect.width()
                    val height = rect.height()
                    _continuation_called = true
                    // For example, Rect(10, 20, 110, 70) gives x=10, y=20, width=100 and
                    // height=50, since width and height are right minus left and bottom minus top.
                    val position = g84()
                    position.t(left, "x")
                    position.t(top, "y")
                    position.t(width, "width")
                    position.t(height, "height")
                    // The object is sent under the name onDefaultPositionReceived. Suspension here
                    // returns the marker, and the resume path simply returns unit.
                    if (view.a(position, "onDefaultPositionReceived", this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            7 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Case 7 stores one ping row in offline_buffered_pings with its timestamp,
                    // gws_query_id and url, and event_state set to 1.
                    val db = first as SQLiteDatabase
                    val values = ContentValues()
                    val ping = target as ads_mobile_sdk.g42
                    values.put("timestamp", ping.a)
                    values.put("gws_query_id", ping.b)
                    values.put("url", ping.c)
                    values.put("event_state", 1)
                    // The insert happens only on the first pass, before suspending, so resuming
                    // never writes the row twice. The return value of insert is not checked.
                    db.insert("offline_buffered_pings", null, values)
                    val sender = (second as ads_mobile_sdk.n42).c
                    _continuation_called = true
                    // After buffering, it awaits y42.a on the sender taken from the n42 in second.
                    if (ads_mobile_sdk.y42.a(sender, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            8 -> {
                // Case 8 takes a map entry whose key must be a String and whose value must be an
                // oa. Any other types fail on the casts below.
                val entry = second as Map.Entry<*, *>
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    val owner = first as ads_mobile_sdk.sb
                    // The key, the value and the time from wu6.a are passed together to the static
                    // sb.a along with the owner.
                    val key = entry.key as String
                    val value = entry.value as ads_mobile_sdk.oa
                    val time = (target as wu6).a
                    _continuation_called = true
                    if (ads_mobile_sdk.sb.a(owner, key, value, time, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            9 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    val owner = first as bn9
                    val source = second as ads_mobile_sdk.g83
                    val request = target as wv7
                    _continuation_called = true
                    if (owner.b(source, request, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            10 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                    return result
                }
                m0b.P(result)
                val owner = first as hy9
                val context = second as Context
                val request = target as ads_mobile_sdk.oa
                _continuation_called = true
                // Like case 3, case 10 returns hy9.a's value directly, so its result is the task's
                // result.
                return owner.a(context, request, this)
            }
            11 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Case 11 passes the ad response to the listener. Cases 13 and 16 also cast
                    // the listener as fx9 and differ only in the argument and the logged function
                    // name.
                    xp9.n("Invoking function [onAdResponse] on listener [", second as String, "]", null)
                    val listener = first as fx9
                    val response = target as ads_mobile_sdk.d33
                    _continuation_called = true
                    if (listener.a(response, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            12 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n(
                        "Invoking function [onAdFailedToShowFullScreenContent] on listener [",
                        second as String, "]", null
                    )
                    val listener = first as tx9
                    val error = target as q73
                    _continuation_called = true
                    if (listener.a(error, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            13 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n("Invoking function [onAdResponseHeaders] on listener [", second as String, "]", null)
                    val listener = first as fx9
                    val headers = target as Map<*, *>
                    _continuation_called = true
                    if (listener.a(headers, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            14 -> {
                val payload = first as String
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Before forwarding the resize payload, it calls zi3.a with the payload and
                    // level 6.
                    ads_mobile_sdk.zi3.a(payload, 6, null)
                    val view = target as ads_mobile_sdk.tx0
                    _continuation_called = true
                    if (ads_mobile_sdk.bq1.a(view, payload, "resize", this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            15 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n("Invoking function [onAdPaid] on listener [", second as String, "]", null)
                    val listener = first as tx9
                    val paidEvent = target as pa
                    _continuation_called = true
                    // In case 15 the return value of this listener call is compared with the
                    // suspended marker, and unit is returned once the call completes.
                    if (listener.a(paidEvent, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            16 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n("Invoking function [onSignalCollectionStarted] on listener [", second as String, "]", null)
                    val listener = first as fx9
                    val signal = target as re0
                    _continuation_called = true
                    if (listener.a(signal, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            17 -> {
                // Case 17 updates the owner's timestamp in v while holding the object in owner.u,
                // and then may call e on w.
                val owner = target as ads_mobile_sdk.ag
                val holder: ads_mobile_sdk.ag
                val lock: xk5
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resumption, the owner and lock come from second and first, where the
                    // first pass saved them before suspending.
                    holder = second as ads_mobile_sdk.ag
                    lock = first as xk5
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // The lock is saved in first and the owner in second before awaiting lock.e,
                    // because the local variables do not survive a suspension.
                    lock = owner.u
                    first = lock
                    second = owner
                    _continuation_called = true
                    if (lock.e(this) === suspended) {
                        return suspended
                    }
                    holder = owner
                }
                // g(null) runs in the finally block, so it is called even if computing or storing
                // the time throws.
                try {
                    holder.v = cd1.d0(System.currentTimeMillis(), lb2.MILLISECONDS)
                } finally {
                    lock.g(null)
                }
                // After the lock is released, w.e(unit) runs unless the owner's q is if_.NO_ANR.
                if (owner.q != if_.NO_ANR) {
                    owner.w.e(unit)
                }
                return unit
            }
            18 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Case 18 reports the bundle and name through um0.a with the reporter from
                    // pm0.b and code 3. This call is not checked for suspension.
                    val reporter = (first as ads_mobile_sdk.pm0).b
                    val extras = second as Bundle
                    val name = target as String
                    _continuation_called = true
                    ads_mobile_sdk.um0.a(reporter, 3, extras, name)
                }
                return unit
            }
            19 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n("Invoking function [onAdMetadataChanged] on listener [", second as String, "]", null)
                    val listener = first as cx9
                    val metadata = target as Bundle
                    _continuation_called = true
                    if (listener.a(metadata, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            20 -> {
                // Case 20 never suspends. It builds and returns a cq0 message from the base
                // message in first, which create filled with the invoke argument.
                m0b.P(result)
                val base: ads_mobile_sdk.cu0 = first as ads_mobile_sdk.cq0
                val settings = second as g84?
                val flag = _continuation_called
                val source = target as ads_mobile_sdk.iz
                // A builder is obtained from the base message through n(). builder.b() is called
                // before every read of builder.b below.
                val builder: ads_mobile_sdk.au0 = base.n() as eo9
                // Without settings, no JSON is stored and the flag is ignored: only bit 4 and
                // source are applied.
                if (settings != null) {
                    val json = ne3().j(settings)
                    builder.b()
                    (builder.b as ads_mobile_sdk.cq0).c(json)
                    // With settings present and the flag set, bit 2 is ORed into the message's
                    // field and h(message, 0) is applied. For example, with field value 0, bit 2
                    // gives 2 and then bit 4 gives 6.
                    if (flag) {
                        builder.b()
                        val message = builder.b as ads_mobile_sdk.cq0
                        ads_mobile_sdk.cq0.f(message, ads_mobile_sdk.cq0.b(message) or 2)
                        ads_mobile_sdk.cq0.h(message, 0)
                    }
                }
                builder.b()
                val message = builder.b as ads_mobile_sdk.cq0
                // Bit 4 is always set, whatever the settings and flag, followed by g(message).
                ads_mobile_sdk.cq0.f(message, ads_mobile_sdk.cq0.b(message) or 4)
                ads_mobile_sdk.cq0.g(message)
                builder.b()
                (builder.b as ads_mobile_sdk.cq0).a(source)
                // The source from target is applied last, and builder.a() produces the result as a
                // cq0.
                return builder.a() as ads_mobile_sdk.cq0
            }
            21 -> {
                // Case 21 may start a WebView profile job, holding the lock in owner.o while it
                // checks and starts.
                val owner: ads_mobile_sdk.bs3
                val lock: xk5
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resumption, the owner and lock are restored from second and first, as in
                    // case 17.
                    owner = second as ads_mobile_sdk.bs3
                    lock = first as xk5
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    owner = target as ads_mobile_sdk.bs3
                    lock = owner.o
                    first = lock
                    second = owner
                    _continuation_called = true
                    if (lock.e(this) === suspended) {
                        return suspended
                    }
                }
                try {
                    // A null profile in m means nothing is scheduled, but the lock is still
                    // released in finally.
                    val profile: Profile? = owner.m
                    if (profile != null) {
                        val job: k64? = owner.r
                        // A new job starts only when r holds no job or its d() returns false, so
                        // at most one job started here is treated as running.
                        if (job == null || !job.d()) {
                            // Skip the optimization if the last run is within the throttle window.
                            val throttled = owner.q != 0L &&
                                SystemClock.elapsedRealtime() - owner.q < ib2.e(
                                    (owner.c.a(
                                        "gads:webview_optimize_profile_throttle_duration",
                                        ib2(cd1.c0(30, lb2.SECONDS)),
                                        ads_mobile_sdk.ao.`a$2`
                                    ) as ib2).a
                                )
                            // q of 0 means no run has been recorded, so the check passes.
                            // Otherwise the run is skipped while less time has passed since q than
                            // the flag's window, which defaults to 30 seconds. For example, a run
                            // 15 seconds ago with the default window is skipped, and one 40
                            // seconds ago is not.
                            if (!throttled) {
                                // The start time is recorded before launching, so a second call in
                                // the window is throttled even if the job has not begun.
                                owner.q = SystemClock.elapsedRealtime()
                                val scope = owner.e
                                val task = rc0(owner, null, 7.toByte())
                                // The launched job is stored in r, which the check above reads on
                                // later calls.
                                owner.r = pw8.r0(scope, emptyContext, null, ig6(task, null, 2.toByte()), 2)
                            }
                        }
                    }
                } finally {
                    // The lock is released on every path, including the throttled and no-profile
                    // paths and exceptions.
                    lock.g(null)
                }
                return unit
            }
            22 -> {
                // Case 22 reads the OMID settings from second: it may run an HTML session task,
                // stores any session in owner.o, then stores a q82 config in owner.n.
                val owner = target as ads_mobile_sdk.it1
                val settings = second as g84?
                val loaded: Any?
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                    loaded = result
                } else {
                    m0b.P(result)
                    // The loader's c field supplies the scope f and the target of the ix1 task.
                    val loader = (first as ads_mobile_sdk.wt1).c
                    _continuation_called = true
                    var pending: Any? = null
                    // Missing settings, an enable_omid read that throws, a false value or missing
                    // omid_settings all leave pending null, so no task starts.
                    if (settings != null) {
                        val enabled = try {
                            settings.z("enable_omid").b()
                        } catch (e: Exception) {
                            false
                        }
                        if (enabled) {
                            var omidSettings: g84? = null
                            try {
                                omidSettings = settings.B("omid_settings")
                            } catch (e: Exception) {
                            }
                            if (omidSettings != null) {
                                val mediaType = ads_mobile_sdk.d62.a(omidSettings, "media_type", -1)
                                // media_type 0 maps to 2, 1 to 1, anything else to 3
                                val kind = if (mediaType != 0) (if (mediaType != 1) 3 else 1) else 2
                                su9.a[dn9.F(kind)]
                                ads_mobile_sdk.d62.a(omidSettings, "javascript_session_service_enabled", true)
                                ads_mobile_sdk.d62.a(omidSettings, "omid_partner_name", "")
                                val html = ads_mobile_sdk.d62.a(omidSettings, "omid_html", "")
                                // The task starts only for non-empty omid_html. An empty string
                                // skips it.
                                if (html.length != 0) {
                                    val scope = loader.f
                                    val task = ads_mobile_sdk.ix1(loader, html, null)
                                    pending = pw8.i(scope, emptyContext, gv4(task, null, 4.toByte()), 2)
                                }
                            }
                        }
                    }
                    // pending takes the value returned by pw8.i, or null when nothing started. The
                    // suspended marker makes the first pass return here.
                    loaded = pending
                    if (loaded === suspended) {
                        return suspended
                    }
                }
                // A null session leaves owner.o as it was.
                val session = loaded as fz1?
                if (session != null) {
                    owner.o = session
                }
                // omid_settings is read again here because the first-pass local is not kept across
                // suspension. A read that throws counts as missing.
                val omidSettings: g84? = if (settings != null) {
                    try {
                        settings.B("omid_settings")
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (omidSettings != null) {
                    val mediaType = ads_mobile_sdk.d62.a(omidSettings, "media_type", -1)
                    // With media_type missing, the default -1 gives kind 3, the same as any value
                    // other than 0 or 1.
                    val kind = if (mediaType != 0) (if (mediaType != 1) 3 else 1) else 2
                    // A lookup value of 1 selects NONE, and anything else selects JAVASCRIPT.
                    val mode = when (su9.a[dn9.F(kind)]) {
                        1 -> ads_mobile_sdk.ha2.NONE
                        else -> ads_mobile_sdk.ha2.JAVASCRIPT
                    }
                    val sessionServiceEnabled =
                        ads_mobile_sdk.d62.a(omidSettings, "javascript_session_service_enabled", true)
                    val partnerName = ads_mobile_sdk.d62.a(omidSettings, "omid_partner_name", "")
                    val html = ads_mobile_sdk.d62.a(omidSettings, "omid_html", "")
                    // The defaults are true for javascript_session_service_enabled and empty
                    // strings for the partner name and HTML when those keys are absent.
                    owner.n = ads_mobile_sdk.q82(kind, mode, sessionServiceEnabled, partnerName, html)
                }
                return unit
            }
            23 -> {
                val ad = second as ab0
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Case 23 gets its dispatcher from the db0 that gu0.a() returns, through
                    // w.get().
                    val dispatcher = (ads_mobile_sdk.gu0.a() as ads_mobile_sdk.db0).w.get() as hh1
                    // The dp task, tagged 29, gets the qa in target and the ad in second.
                    val task = dp(target as qa, ad, null, 29.toByte())
                    _continuation_called = true
                    // pw8.Q0 runs the task with that dispatcher and is awaited. onAdLoaded below
                    // runs on both paths, after that call returns or resumes.
                    if (pw8.Q0(dispatcher, task, this) === suspended) {
                        return suspended
                    }
                }
                (first as aa).onAdLoaded(ad)
                return unit
            }
            24 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    xp9.n("Invoking function [onCustomClick] on listener [", second as String, "]", null)
                    val listener = first as tx9
                    val assetName = target as String
                    _continuation_called = true
                    // Like case 15, case 24 compares this listener call's return value with the
                    // suspended marker, and returns unit once the call completes.
                    if (listener.a(assetName, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            25 -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // Case 25 hands the request and config to the executor from fb2.e, with 0L as
                    // the third argument.
                    val executor = (first as ads_mobile_sdk.fb2).e
                    val request = second as ads_mobile_sdk.uu0
                    val config = target as ads_mobile_sdk.z1
                    _continuation_called = true
                    if (executor.a(request, config, 0L, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            else -> {
                if (_continuation_called) {
                    if (!_continuation_called) {
                        cv.m("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    m0b.P(result)
                } else {
                    m0b.P(result)
                    // The else branch, caseId 26, forwards the payload to the view under the name
                    // storePicture.
                    val view = second as ads_mobile_sdk.tx0
                    val payload = target as String
                    _continuation_called = true
                    if (ads_mobile_sdk.bq1.a(view, payload, "storePicture", this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
        }
    }
}
