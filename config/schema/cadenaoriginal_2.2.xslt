<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original del CFD 2.2: los valores de los atributos en orden fijo, cada uno tras un "|",
     todo entre "||"; los opcionales solo si estan; sin sello. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cfd="http://www.dravotra.gob.mx/cfd/2" xmlns:tfd="http://www.dravotra.gob.mx/TimbreFiscalDigital">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/">|<xsl:apply-templates select="cfd:Comprobante"/>||</xsl:template>

	<!-- un valor: "|" y el valor con los espacios normalizados -->
	<xsl:template match="@*">|<xsl:value-of select="normalize-space(.)"/></xsl:template>

	<xsl:template match="cfd:Comprobante">
		<xsl:apply-templates select="@version"/>
		<xsl:apply-templates select="@serie"/>
		<xsl:apply-templates select="@folio"/>
		<xsl:apply-templates select="@fecha"/>
		<xsl:apply-templates select="@noAprobacion"/>
		<xsl:apply-templates select="@anoAprobacion"/>
		<xsl:apply-templates select="@noCertificado"/>
		<xsl:apply-templates select="@certificado"/>
		<xsl:apply-templates select="@tipoDeComprobante"/>
		<xsl:apply-templates select="@formaDePago"/>
		<xsl:apply-templates select="@condicionesDePago"/>
		<xsl:apply-templates select="@subTotal"/>
		<xsl:apply-templates select="@descuento"/>
		<xsl:apply-templates select="@motivoDescuento"/>
		<xsl:apply-templates select="@TipoCambio"/>
		<xsl:apply-templates select="@Moneda"/>
		<xsl:apply-templates select="@total"/>
		<xsl:apply-templates select="@metodoDePago"/>
		<xsl:apply-templates select="@LugarExpedicion"/>
		<xsl:apply-templates select="@NumCtaPago"/>
		<xsl:apply-templates select="@FolioFiscalOrig"/>
		<xsl:apply-templates select="@SerieFolioFiscalOrig"/>
		<xsl:apply-templates select="@FechaFolioFiscalOrig"/>
		<xsl:apply-templates select="@MontoFolioFiscalOrig"/>
		<xsl:apply-templates select="cfd:Emisor"/>
		<xsl:apply-templates select="cfd:Receptor"/>
		<xsl:apply-templates select="cfd:Conceptos/cfd:Concepto"/>
		<xsl:apply-templates select="cfd:Impuestos"/>
		<xsl:apply-templates select="cfd:Complemento/*" mode="complemento"/>
	</xsl:template>

	<xsl:template match="cfd:Emisor|cfd:Receptor">
		<xsl:apply-templates select="@rfc"/>
		<xsl:apply-templates select="@nombre"/>
		<xsl:apply-templates select="cfd:DomicilioFiscal|cfd:ExpedidoEn|cfd:Domicilio"/>
		<xsl:apply-templates select="cfd:RegimenFiscal/@Regimen"/>
	</xsl:template>

	<xsl:template match="cfd:DomicilioFiscal|cfd:ExpedidoEn|cfd:Domicilio">
		<xsl:apply-templates select="@calle"/>
		<xsl:apply-templates select="@noExterior"/>
		<xsl:apply-templates select="@noInterior"/>
		<xsl:apply-templates select="@colonia"/>
		<xsl:apply-templates select="@localidad"/>
		<xsl:apply-templates select="@referencia"/>
		<xsl:apply-templates select="@municipio"/>
		<xsl:apply-templates select="@estado"/>
		<xsl:apply-templates select="@pais"/>
		<xsl:apply-templates select="@codigoPostal"/>
	</xsl:template>

	<xsl:template match="cfd:Concepto|cfd:Parte">
		<xsl:apply-templates select="@cantidad"/>
		<xsl:apply-templates select="@unidad"/>
		<xsl:apply-templates select="@noIdentificacion"/>
		<xsl:apply-templates select="@descripcion"/>
		<xsl:apply-templates select="@valorUnitario"/>
		<xsl:apply-templates select="@importe"/>
		<xsl:apply-templates select="cfd:InformacionAduanera"/>
		<xsl:apply-templates select="cfd:CuentaPredial/@numero"/>
		<xsl:apply-templates select="cfd:ComplementoConcepto/*" mode="complemento"/>
		<xsl:apply-templates select="cfd:Parte"/>
	</xsl:template>

	<xsl:template match="cfd:InformacionAduanera">
		<xsl:apply-templates select="@numero"/>
		<xsl:apply-templates select="@fecha"/>
		<xsl:apply-templates select="@aduana"/>
	</xsl:template>

	<xsl:template match="cfd:Impuestos">
		<xsl:for-each select="cfd:Retenciones/cfd:Retencion">
			<xsl:apply-templates select="@impuesto"/>
			<xsl:apply-templates select="@importe"/>
		</xsl:for-each>
		<xsl:apply-templates select="@totalImpuestosRetenidos"/>
		<xsl:for-each select="cfd:Traslados/cfd:Traslado">
			<xsl:apply-templates select="@impuesto"/>
			<xsl:apply-templates select="@tasa"/>
			<xsl:apply-templates select="@importe"/>
		</xsl:for-each>
		<xsl:apply-templates select="@totalImpuestosTrasladados"/>
	</xsl:template>

	<!-- complementos: los atributos de cada elemento en el orden del documento; el timbre no entra -->
	<xsl:template match="*" mode="complemento">
		<xsl:apply-templates select="@*[namespace-uri()='']"/>
		<xsl:apply-templates select="*" mode="complemento"/>
	</xsl:template>
	<xsl:template match="tfd:TimbreFiscalDigital" mode="complemento"/>
</xsl:stylesheet>
