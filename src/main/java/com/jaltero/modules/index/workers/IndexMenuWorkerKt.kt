package com.jaltero.modules.index.workers
