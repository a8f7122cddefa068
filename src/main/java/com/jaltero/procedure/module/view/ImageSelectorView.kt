package com.jaltero.procedure.module.view
