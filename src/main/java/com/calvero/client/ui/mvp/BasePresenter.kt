/*
 * Base MVP presenter that holds its view only through a WeakReference and hands it out as a
 * dynamic proxy. attachView stores the reference. onDetach, and onHiddenChanged through it, clear
 * the reference via detachView, after which calls made through the proxy return null without
 * reaching the view. The other lifecycle callbacks are empty hooks for subclasses.
 */
package com.calvero.client.ui.mvp

import android.content.Intent
import android.os.Bundle

import com.calvero.common.utils.Logger

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

abstract class BasePresenter<V : MvpView, M> : Presenter<V> {
    private var viewRef: WeakReference<V>? = null
    private var model: M? = null

    /**
     * args is accepted but not read; only the weak reference is stored.
     */
    fun bindViewReference(view: V, args: Bundle?) {
        try {
            viewRef = WeakReference(view)
        } catch (e: Exception) {
            Logger.errorWithDetail("[CALVERO]", "Error ex " + " : ", e.toString())
            e.printStackTrace();
        }
    }

    override fun detachView() {
        model = null
        // Clears only while the referent is alive. If the view was already collected, viewRef
        // keeps an empty reference and hasView() stays false.
        if (hasView()) {
            viewRef?.clear()
            viewRef = null;
        }
    }

    fun getModel(): M? {
        return model
    }

    // 返回View的代理对象，View已分离后对其的调用不会执行
    val view by lazy {
        // Built once on first access and then cached, so a null result (no view attached at that
        // moment) stays null. The proxy implements every interface of the view's class and its
        // superclasses, with duplicates removed, so the cast works when V is an interface.
        val weakView = viewRef
        weakView?.get()?.let {
            val classLoader = it.javaClass.classLoader
            val interfaces = generateSequence<Class<*>>(it.javaClass) { c -> c.superclass }
                .flatMap { c -> c.interfaces.asSequence() }.distinct().toList().toTypedArray()
            Proxy.newProxyInstance(classLoader, interfaces, ViewProxyHandler(it)) as V
        }
    }

    override fun attachView(view: V, args: Bundle?) {
        bindViewReference(view, args)
    }

    fun hasView(): Boolean {
        return viewRef?.get() != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDetach(isChangingConfigurations: Boolean) {
        // detachView drops both the model and the view reference, whatever the value of
        // isChangingConfigurations.
        detachView()
    }

    /** The screen's name for onDetach. */
    override fun onHiddenChanged(hidden: Boolean) = onDetach(hidden)

    override fun onDestroy() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // 反射代理类，当view 已经detach时，拒绝执行任何View的相关逻辑
    inner class ViewProxyHandler(private val view: V?) : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
            // The gate is the presenter's weak reference, not the handler's own strong view field.
            // Once hasView() is false, every call returns null and nothing runs. A null args
            // array, as for a no-argument method, becomes an empty array.
            return if (hasView() && method != null) {
                method.invoke(view, *(args ?: arrayOfNulls<Any>(0)))
            } else null
        }
    }
}
