<?xml version="1.0" encoding="UTF-8"?>
<queries>
	<query id="testquery">select data from internal$path where pathid = ? and depth = ?</query>
</queries>
