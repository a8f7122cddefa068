/*
 * Declares only the empty class ProcedureWorkerKt, which has no members.
 */
package com.jaltero.procedure.module.worker

class ProcedureWorkerKt
