package com.jaltero.procedure.module.widgets
