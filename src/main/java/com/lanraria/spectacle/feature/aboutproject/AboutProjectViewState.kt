/*
 * The view state of AboutProjectView, which declares no commands, so it has nothing to record or
 * replay.
 */
package com.lanraria.spectacle.feature.aboutproject

import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutProjectView$$State` : MvpViewState<AboutProjectView>(), AboutProjectView
