/*
 * Creates a new switch-production bottom dialog on every call and never reuses one.
 */
package com.jaltero.procedure.module

import com.jaltero.procedure.module.view.SwitchProductionBottomDialog

internal object SwitchProductionDialogFactory : () -> SwitchProductionBottomDialog {
    override fun invoke(): SwitchProductionBottomDialog {
        return SwitchProductionBottomDialog()
    }
}
