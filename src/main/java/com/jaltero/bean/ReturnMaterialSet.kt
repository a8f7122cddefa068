package com.jaltero.bean
