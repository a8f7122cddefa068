/*
 * Declares an empty class with no members, state or behavior.
 */
package com.jaltero.procedure.module.worker

class SelectMachineWorkerKt
