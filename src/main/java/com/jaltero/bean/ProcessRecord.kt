package com.jaltero.bean

/**
 * One processing record of a task (older API). No screen reads its fields yet.
 */
class ProcessRecord
