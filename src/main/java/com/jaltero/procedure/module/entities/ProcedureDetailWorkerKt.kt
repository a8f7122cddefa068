package com.jaltero.procedure.module.entities
