<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
    <title>Help</title>
    <maps>
        <homeID>EclipseMasterWelcome</homeID>
        <mapref location="Map.jhm"/>
    </maps>
</helpset>
