package com.jaltero.modules.procedure.entities

import java.util.ArrayList

//[{"name": String, "values": [String]}]
data class ProcedureSpecParams(var name:String?,      var values :ArrayList<String>?)
