/*
 * Base fragment that ties its Koin scope to its lifecycle and inflates a layout chosen by the
 * subclass. On each resume, it asks MainActivity to switch full-screen mode according to
 * isFullScreen.
 */
package com.lanraria.spectacle.feature.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.arellomobile.mvp.MvpAppCompatFragment
import com.lanraria.spectacle.feature.main.MainActivity
import org.koin.androidx.scope.bindScope
import org.koin.androidx.scope.currentScope

abstract class BaseFragment : MvpAppCompatFragment(), LifecycleObserver {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Ties the closing of this fragment's Koin scope to its lifecycle.
        bindScope(currentScope)
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onResume() {
        setupUiVisibility()
        super.onResume()
    }

    abstract val layoutRes: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutRes, container, false)
    }

    /**
     * Does nothing when another activity hosts the fragment, because the cast yields null.
     */
    private fun setupUiVisibility() {
        (activity as? MainActivity)?.setupUiVisibility(isFullScreen)
    }

    abstract val isFullScreen: Boolean
}
