/*
 * Key style for the QC keyboard that reuses the simple custom style unchanged.
 */
package com.jaltero.modules.inspection

import com.jaltero.modules.inspection.views.bluetooth.CustomBaseKeyboard

class ProcedureQcKeyStyle : CustomBaseKeyboard.SimpleCustomKeyStyle()
