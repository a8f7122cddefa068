package com.jaltero.procedure.module.worker
