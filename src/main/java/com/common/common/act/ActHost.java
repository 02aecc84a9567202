package com.common.common.act;

import com.common.common.act.v2.template.ActTemplate;

/**
 * The activity that hosts the launch: the welcome screen (BaseAct) in activity mode.
 */
public interface ActHost extends ActTemplate {
}
