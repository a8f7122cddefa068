package com.jaltero.modules.procurement.workers
